package app.puzzle.data;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.internal.ads.dn;
import com.google.android.gms.internal.ads.go;
import com.google.android.gms.internal.ads.hd1;
import com.google.android.gms.internal.ads.ho;
import com.google.android.gms.internal.ads.hq;
import com.google.android.gms.internal.ads.i30;
import com.google.android.gms.internal.ads.ie1;
import com.google.android.gms.internal.ads.ka1;
import com.google.android.gms.internal.ads.ln;
import com.google.android.gms.internal.ads.mh2;
import com.google.android.gms.internal.ads.mn;
import com.google.android.gms.internal.ads.mo;
import com.google.android.gms.internal.ads.mr0;
import com.google.android.gms.internal.ads.qr0;
import com.google.android.gms.internal.ads.rq;
import com.google.android.gms.internal.ads.tr1;
import com.google.android.gms.internal.ads.up1;
import com.google.android.gms.internal.ads.xv0;
import com.google.android.gms.internal.ads.yv0;
import com.google.android.gms.internal.ads.zp1;
import com.google.android.gms.internal.ads.np1;
import com.google.android.gms.internal.ads.no;
import com.google.android.gms.internal.ads.nn;
import com.google.android.gms.internal.ads.op;

/**
 * Each field's type depends on the constructor used, so each method casts them to the types it
 * expects.
 */
public final class StringTable implements dn, yv0, tr1 {
    public Object codes;
    public Object buffer;
    public Object data;
    public Object offsets;

    public StringTable(np1 config, i30 adapter, AdFormat adFormat) {
        this.codes = null;
        this.buffer = config;
        this.data = adapter;
        this.offsets = adFormat;
    }

    public StringTable(Object buffer, Object data, Object offsets, Object codes) {
        this.buffer = buffer;
        this.data = data;
        this.offsets = offsets;
        this.codes = codes;
    }

    public StringTable() {}

    // Maps each code byte of the entry to its character through the shared buffer.
    public final String getString(int ti) {
        // Here the fields hold int[] offsets, a char[] buffer, char[] text and byte[] codes.
        int[] arr = (int[]) this.offsets;
        int startIdx = arr[ti];
        int endIdx = arr[ti + 1];
        int len = endIdx - startIdx;
        int ri = 0;
        for (int si = startIdx; si < endIdx; si++) {
            ((char[]) this.buffer)[ri++] = ((char[]) this.data)[((byte[]) this.codes)[si] & 0xFF];
        }
        return new String((char[]) this.buffer, 0, len);
    }

    @Override
    public final void c(boolean z, Context context, mr0 listener) throws xv0 {
        boolean show;
        try {
            // The ordinal values follow AdFormat's declaration order, so the case numbers depend
            // on that order.
            switch (((AdFormat) this.offsets).ordinal()) {
                case 1:
                    show = ((i30) this.data).M0(new wrapper.Wrapper<>(context));
                    break;
                case 2:
                    show = ((i30) this.data).S(new wrapper.Wrapper<>(context));
                    break;
                case 6:
                    show = ((i30) this.data).v(new wrapper.Wrapper<>(context));
                    break;
                default:
                    show = false;
                    break;
            }
        } catch (Throwable th) {
            // Anything the adapter throws is wrapped in xv0.
            throw new xv0(th);
        }
        // An unlisted format also ends here, because it leaves show false.
        if (!show) {
            throw new xv0("Adapter failed to show.");
        }
        qr0 callback = (qr0) this.codes;
        // With no callback, a successful show simply returns.
        if (callback == null) {
            return;
        }
        hq boolC = rq.h1;
        // The callback runs only when flag h1 is off and the config's Z equals 2.
        if (!((Boolean) zzba.zzc().a(boolC)).booleanValue() && ((np1) this.buffer).Z == 2) {
            ((qr0) this.codes).zza();
        }
    }

    @Override
    public final void g(mo message) {
        // Here the four fields hold ln, String, op and String, in the four-argument constructor's
        // order.
        ln source = (ln) this.buffer;
        String label = (String) this.data;
        op option = (op) this.offsets;
        String tag = (String) this.codes;
        mh2 builder = (mn) ((no) message.i).y().h();
        builder.i();
        nn.B((nn) builder.i, source);
        message.i();
        no.H((no) message.i, (nn) builder.g());
        go nested = (go) ((no) message.i).z().h();
        nested.i();
        ho.A((ho) nested.i, label);
        nested.i();
        ho.B((ho) nested.i, option);
        message.k(nested);
        message.i();
        no.D((no) message.i, tag);
    }

    @Override
    public final Object zza_3(Object resultKey) throws hd1, zp1 {
        // Passes data, offsets and codes through as up1, np1 and ka1.
        return ((ie1) this.buffer).b.a((up1) this.data, (np1) this.offsets, (ka1) this.codes);
    }
}
