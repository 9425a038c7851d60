package app.puzzle.data;

import android.content.res.AssetManager;

import com.google.android.gms.internal.ads.b5_2;
import com.google.android.gms.internal.ads.c5_2;
import com.google.android.gms.internal.ads.f5_2;
import com.google.android.gms.internal.ads.k61;
import com.google.android.gms.internal.ads.qa1;
import com.google.android.gms.internal.ads.sj;
import com.google.android.gms.internal.ads.v4_2;
import com.google.android.gms.internal.ads.w4_2;
import com.google.android.gms.internal.ads.zz2;

public final class TransportPacketReader implements v4_2 {
    public Object bitReader;
    public final Object demuxer;

    public TransportPacketReader(c5_2 demuxer) {
        this.demuxer = demuxer;
        this.bitReader = new sj(4, new byte[4]);
    }

    public TransportPacketReader(AssetManager assets) {
        this.bitReader = null;
        this.demuxer = new DictionaryLoader();
        this.bitReader = assets;
    }

    @Override
    public final void a(k61 packet) {
        // m() is called twice. Work goes on only if the first call returns 0 and the second has
        // bit 0x80 set.
        if (packet.m() != 0) return;
        if ((packet.m() & 0x80) == 0) return;
        packet.f(6);
        // Each entry takes 4 bytes, so 12 bytes between b and c give 3 entries. A trailing partial
        // entry is ignored.
        int count = (packet.c - packet.b) / 4;
        for (int i = 0; i < count; i++) {
            sj bits = (sj) this.bitReader;
            packet.a(bits.b, 0, 4);
            bits.i(0);
            // Entry layout is a 16-bit number, 3 skipped bits, then a 13-bit id from 0 to 8191.
            int number = bits.c(16);
            bits.l(3);
            // Entries numbered 0 carry no id to register.
            if (number == 0) {
                bits.l(13);
            } else {
                int pid = bits.c(13);
                c5_2 demux = (c5_2) this.demuxer;
                // An id already present keeps its handler, and only new ids get one.
                if (demux.e.get(pid) == null) {
                    demux.e.put(pid, new w4_2(new b5_2(demux, pid)));
                    demux.getClass();
                }
            }
        }
        ((c5_2) this.demuxer).e.remove(0);
    }

    @Override
    public final void b(qa1 adjuster, zz2 output, f5_2 generator) {}
}
