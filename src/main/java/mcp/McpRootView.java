/*
 * Full-screen overlay that hosts the consent pages. It shows one page view at a time above a fixed
 * header and keeps a stack of page numbers for back navigation. showPage builds the page for each
 * number (1 is the terms page, 2 and 3 share the purposes layout, 4 is the ad page, 5 is the
 * partners page) and wires buttons to listeners that call back into this view. Links in page texts
 * return through openLink, which opens a dialog, an external page or a sliding more-info panel.
 * close disables the back callback and detaches the overlay.
 */
package mcp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.mcp.consent.Layouts.AdPersonalLayout;
import com.solmevel.mcp.consent.Layouts.PartnersPageLayout;
import com.solmevel.mcp.consent.Layouts.PurposesPageLayout;

import base.ActivityHost;
import app.clicks.SwitchClickListener;
import app.consent.ConsentTextUtils;
import app.consent.VendorList;
import app.consent.tcf.ConsentState;
import app.dialog.DelegatingClickListener;
import app.dialogs.AdPartnersDialog;
import app.dialogs.DialogButtonListener;
import app.dialogs.UnsavedDataDialog;
import app.moreinfo.MoreInfoClickListener;
import app.privacy.PrivacyClickListener;
import app.tasks.FallbackAction;
import app.theme.ThemeHelper;
import links.LinkMovementHandler;
import links.OnLinkClickListener;
import util.AppActions;

import java.util.ArrayList;
import java.util.Locale;

public final class McpRootView extends FrameLayout implements OnLinkClickListener {
    public static final int PAGE_NONE = 0;

    /**
     * Link taps in the page texts are routed back to openLink on this view.
     */
    public final LinkMovementHandler linkHandler = new LinkMovementHandler(this.getContext(), this);
    /**
     * Set by McpViewHelper.show and disabled again in close.
     */
    public OnBackPressedCallback backCallback = null;

    /**
     * Non-null only while the more-info panel is attached. showMoreInfo refuses to open a second
     * panel.
     */
    public View moreInfoView = null;
    /**
     * The page most recently added by showPage, and the one that removeCurrentPage detaches.
     */
    public View currentView = null;
    /**
     * Page numbers with the visible page on top. pushPage and McpViewHelper add to it, and goBack
     * removes from it; showPage never changes it.
     */
    public final ArrayList<Integer> pageStack = new ArrayList();
    /**
     * The vendor data the pages and dialogs read. requestPage, showAdPartnersDialog or
     * McpViewHelper fill it.
     */
    public VendorList consentData = null;

    /**
     * A null button is skipped, and a null typeface leaves the button's own typeface in place.
     */
    public static void setupButton(AppCompatButton button, int textId,
                                   Typeface typeface, OnClickListener listener) {
        if (button != null) {
            button.setText(textId);
            if (typeface != null) {
                button.setTypeface(typeface);
            }

            button.setOnClickListener(listener);
        }
    }

    /**
     * Passing a link handler makes the text's link spans clickable and routes them to openLink.
     * Passing null leaves the links inert.
     */
    public static void setupText(TextView textView, int textId, Typeface typeface,
                                 LinkMovementHandler linkHandler) {
        if (textView != null) {
            textView.setText(textId);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }

            if (linkHandler != null) {
                textView.setLinksClickable(true);
                textView.setMovementMethod(linkHandler);
            }
        }
    }

    /**
     * The overlay is clickable so taps do not fall through to the views below it. The header is
     * added first, so each page added later is drawn above it.
     */
    public McpRootView(@NonNull Context context) {
        super(context);
        @ColorInt int bgColor =
                ThemeHelper.resolveThemeAttr(R.attr.mcpBackgroundColor, context.getTheme());
        this.setBackgroundColor(bgColor);
        this.setClickable(true);
        @SuppressLint("ResourceType") View header =
                this.inflateLayout(R.layout.mcp_root_header);
        this.addView(header);
    }

    /**
     * Each known link is tested with its own if, so an unrecognised link does nothing.
     */
    @Override
    public void openLink(@NonNull String url) {
        if (url.equals("https://consent-host.example/mcp_ad_partners")) {
            this.showAdPartnersDialog(0);
        }

        if (url.equals("https://consent-host.example/mcp_tos_privacy")) {
            AppActions.openUrl(this.getContext(), "https://consent-host.example/privacy_policy?hl=it");
        }

        if (url.equals("https://consent-host.example/mcp_legitimate_interest")) {
            ConsentStrings strings = ConsentStrings.get();
            Resources res = this.getResources();
            String title = res.getString(strings.moreInfoTitle);
            // Each colon is followed by a line break, a space after a break is dropped, and
            // asterisks become bullets. For example, "Purposes: *a" becomes "Purposes:" and "•a"
            // on two lines.
            String message =
                    res.getString(strings.legitimateInterestText).replace(":", ":\n").replace("\n ", "\n").replace("*", "\u2022");
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String[] lines = message.split("\n");

            // Empty lines are skipped, and each kept line ends with one newline.
            for (String line : lines) {
                if (!line.isEmpty()) {
                    // A line ending in a colon becomes a heading: a blank line before it, bold,
                    // and 1.2 times larger.
                    if (line.endsWith(":")) {
                        ssb.append("\n");
                        int startTitle = ssb.length();
                        ssb.append(line);
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), startTitle
                                , ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new RelativeSizeSpan(1.2F), startTitle,
                                ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        ssb.append(line);
                    }

                    ssb.append("\n");
                }
            }

            this.showMoreInfo(ssb, title);
        }

        // The last path segment is parsed as an index into data.vendors. A non-numeric tail throws
        // NumberFormatException, and an index out of range throws IndexOutOfBoundsException.
        if (url.startsWith("https://consent-host.example/mcp/")) {
            VendorList data = this.consentData;
            String title;
            SpannableStringBuilder ssb;
            if (data != null) {
                int vendorIndex = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                int vendorDataCategories = data.vendors.get(vendorIndex).dataCategoryMask;
                ssb = new SpannableStringBuilder();
                ssb.append("\n\n");

                // Bit i of the vendor's mask selects dataCategories[i]. For example, a mask of 5
                // lists categories 0 and 2, and bits beyond the array length are ignored.
                for (int i = 0; i < data.dataCategories.length; ++i) {
                    int currentBit = 1 << i;
                    if ((currentBit & vendorDataCategories) != 0) {
                        ConsentTextUtils.appendBoldText(ssb,
                                data.dataCategories[i].categoryName, 1.0F);
                        ssb.append("\n");
                        ssb.append(data.dataCategories[i].categoryDescription);
                        ssb.append("\n\n");
                    }
                }
            } else {
                // With no vendor data loaded, the panel is not opened.
                ssb = null;
            }

            if (ssb != null) {
                title = this.getResources().getString(ConsentStrings.get().moreInfoTitle);
                this.showMoreInfo(ssb, title);
            }
        }

    }

    /**
     * With nothingToSave false, handleUnsaved may show a dialog instead, and then nothing else
     * happens. Otherwise the top page is popped and the one below is shown. For example, [4, 2]
     * becomes [4]: page 2 slides down and page 4 appears without an entry animation, while other
     * pages slide sideways. A lone page 3 closes the overlay, and any other lone page stays.
     */
    public void goBack(boolean nothingToSave) {
        ArrayList<Integer> pageStack = this.pageStack;
        if (nothingToSave || !this.handleUnsaved()) {
            if (pageStack.size() > 1) {
                pageStack.remove(pageStack.size() - 1);
                int nextPage = pageStack.get(pageStack.size() - 1);
                Animation outAnim =
                        nextPage == 4 ? AnimationUtils.loadAnimation(this.getContext(),
                                R.anim.mcp_slide_bottom_out) : AnimationUtils.loadAnimation(this.getContext(),
                                R.anim.mcp_slide_out_lr);
                Animation inAnim = nextPage == 4 ? null :
                        AnimationUtils.loadAnimation(this.getContext(), R.anim.mcp_slide_in_lr);
                // The old page is removed right after its exit animation starts, and the new page
                // is added after it.
                this.removeCurrentPage(outAnim);
                this.showPage(nextPage, inAnim);
            } else if (pageStack.size() == 1 && pageStack.get(0) == 3) {
                this.close();
            }

        }
    }

    @SuppressLint("ResourceType")
    public void showPage(int pageNum, Animation animIn) {
        View pageView = null;
        LinkMovementHandler linkHandler = this.linkHandler;
        if (pageNum != 1) {
            if (pageNum != 2 && pageNum != 3) {
                if (pageNum != 4) {
                    // The partners layout needs this root and the link handler before init().
                    if (pageNum == 5) {
                        ConsentStrings strings = ConsentStrings.get();
                        pageView =
                                this.inflateLayout(R.layout.mcp_partners_page);
                        PartnersPageLayout layout =
                                pageView.findViewById(R.id.mcp_partners_container);
                        layout.rootView = this;
                        layout.linkHandler = linkHandler;
                        layout.init();
                        setupText(pageView.findViewById(R.id.mcp_partners_title), strings.pageTitle, McpViewHelper.typefaceRegular, null);
                        ImageView back = pageView.findViewById(R.id.mcp_partners_back);
                        if (back != null) {
                            OnClickListener backListener = new BackClickListener(this);
                            back.setOnClickListener(backListener);
                        }
                    }
                } else {
                    // The ad page needs consentData to be set. requestPage posts this page only
                    // after consentData is set, and the stack's purposes are read from it.
                    AdPersonalLayout adsPage = (AdPersonalLayout) this.inflateLayout(R.layout.mcp_ad_personalization);
                    adsPage.mcpRoot = this;
                    adsPage.findViews();
                    ConsentStrings strings = ConsentStrings.get();
                    TextView introText = adsPage.textView;
                    McpRootView owner = adsPage.mcpRoot;
                    Resources res = owner.getResources();
                    VendorList data = owner.consentData;
                    String partnersLink;
                    SpannableStringBuilder ssb =
                            new SpannableStringBuilder();
                    ssb.append(res.getString(strings.adIntro));
                    ssb.append(" ");
                    partnersLink = res.getString(strings.adPartnersLink);
                    String url = "https://consent-host.example/mcp_ad_partners";
                    Context context = owner.getContext();
                    // This link comes back through openLink, which opens the partners dialog with
                    // filter 0.
                    ConsentTextUtils.appendLink(ssb, partnersLink, url, context, true);
                    ssb.append(" ");
                    ssb.append(res.getString(strings.adPurposesIntro));
                    ssb.append(String.format(" %s; ", data.stack.stackName));
                    ssb.append(String.format("%s. ", data.purposes[1].description));
                    ssb.append(res.getString(strings.adVendorCountIntro));
                    // The count is the vendor list size plus the second list's size, for example
                    // 40 + 2 gives "42". Locale.ENGLISH keeps ASCII digits whatever the device
                    // locale.
                    ssb.append(String.format(Locale.ENGLISH, "%d", data.vendors.size() + data.googleVendors.size()));
                    introText.setText(ssb);
                    Typeface typefaceBold = McpViewHelper.typefaceBold;
                    if (typefaceBold != null) {
                        introText.setTypeface(typefaceBold);
                    }

                    if (linkHandler != null) {
                        introText.setLinksClickable(true);
                        introText.setMovementMethod(linkHandler);
                    }

                    setupText(adsPage.titleView, strings.adTitle, McpViewHelper.typefaceRegular, null);
                    setupButton(adsPage.acceptButton, strings.accept, McpViewHelper.typefaceBold,
                            new DialogButtonListener(1, adsPage));
                    setupButton(adsPage.seeMoreButton, strings.seeMore, McpViewHelper.typefaceBold,
                            new SwitchClickListener(2, adsPage));
                    setupButton(adsPage.privacyButton, strings.privacy, McpViewHelper.typefaceBold,
                            new PrivacyClickListener());
                    pageView = adsPage;
                }
            } else {
                // Pages 2 and 3 share one layout and differ only in their bottom buttons.
                ConsentStrings strings = ConsentStrings.get();
                pageView = this.inflateLayout(R.layout.mcp_purposes_page);
                PurposesPageLayout layout =
                        pageView.findViewById(R.id.mcp_purposes_container);
                layout.rootView = this;
                layout.linkHandler = linkHandler;
                layout.init();
                setupText(pageView.findViewById(R.id.mcp_purposes_title), strings.pageTitle, McpViewHelper.typefaceRegular, null);
                // Theme index 2 gives the accept-all button the bold typeface; every other theme
                // gets the regular one.
                int themeIndex = ThemeHelper.themeIndex(getContext().getTheme());
                boolean isNightTheme = (themeIndex == 2);
                AppCompatButton acceptBtn =
                        pageView.findViewById(R.id.mcp_purposes_accept);
                Typeface acceptTypeface;
                if (isNightTheme) {
                    acceptTypeface = McpViewHelper.typefaceBold;
                } else {
                    acceptTypeface = McpViewHelper.typefaceRegular;
                }

                // Each consent listener receives pageNum, which is passed to ConsentUpdater as the
                // index.
                OnClickListener onAccept = new AcceptClickListener(this, pageNum);
                setupButton(acceptBtn, strings.acceptAll, acceptTypeface, onAccept);
                ImageView back = pageView.findViewById(R.id.mcp_purposes_back);
                if (back != null) {
                    OnClickListener backListener = new BackClickListener(this);
                    back.setOnClickListener(backListener);
                }

                AppCompatButton save =
                        pageView.findViewById(R.id.mcp_purposes_save);
                AppCompatButton setSave =
                        pageView.findViewById(R.id.mcp_purposes_set_save);
                AppCompatButton withdraw =
                        pageView.findViewById(R.id.mcp_purposes_set_withdraw);
                SaveClickListener onSave = new SaveClickListener(this,
                        pageNum);
                // Page 3 hides the single save button and shows separate save and withdraw
                // buttons. Page 2 keeps only save.
                if (pageNum == 3) {
                    save.setVisibility(View.GONE);
                    setSave.setVisibility(View.VISIBLE);
                    withdraw.setVisibility(View.VISIBLE);
                    setupButton(setSave, strings.setSave, McpViewHelper.typefaceRegular, onSave);
                    setupButton(withdraw, strings.withdraw, McpViewHelper.typefaceRegular,
                            new WithdrawClickListener(this, pageNum));
                } else {
                    setupButton(save, strings.save, McpViewHelper.typefaceRegular, onSave);
                }
            }
        } else {
            // The terms text gets the link handler and is then linkified without underlines. Its
            // accept button delegates with code 1.
            ConsentStrings strings = ConsentStrings.get();
            pageView = this.inflateLayout(R.layout.mcp_tos_page);
            setupText(pageView.findViewById(R.id.mcp_tos_title), strings.tosTitle, McpViewHelper.typefaceRegular, null);
            TextView text = pageView.findViewById(R.id.mcp_tos_text);
            setupText(text, strings.tosText, McpViewHelper.typefaceBold, linkHandler);
            ConsentTextUtils.linkifyWithoutUnderline(text);
            AppCompatButton acceptBtn =
                    pageView.findViewById(R.id.mcp_tos_accept);
            OnClickListener listener = new DelegatingClickListener(1,
                    this);
            setupButton(acceptBtn, strings.accept, McpViewHelper.typefaceBold, listener);
        }

        // The page becomes currentView before it is added, so removeCurrentPage can find it even
        // while its animation runs.
        currentView = pageView;
        this.addView(pageView);
        if (animIn != null) {
            this.currentView.startAnimation(animIn);
        }

    }

    /**
     * With no current page nothing happens, and a null animation removes the page at once.
     * Otherwise the page is removed right after its animation starts.
     */
    public void removeCurrentPage(Animation animOut) {
        if (this.currentView != null) {
            if (animOut != null) {
                this.currentView.startAnimation(animOut);
            }

            this.removeView(this.currentView);
            this.currentView = null;
        }

    }

    /**
     * Slides the panel left by the overlay's width over 250 ms and detaches it when the animation
     * ends or is cancelled. The null checks stop a second callback from removing the panel again.
     */
    public void dismissMoreInfo() {
        if (this.moreInfoView != null) {
            this.moreInfoView.animate().setDuration(250L).x(
                    -this.getWidth()).setListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (McpRootView.this.moreInfoView != null) {
                        McpRootView.this.removeView(McpRootView.this.moreInfoView);
                        McpRootView.this.moreInfoView = null;
                    }

                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (McpRootView.this.moreInfoView != null) {
                        McpRootView.this.removeView(McpRootView.this.moreInfoView);
                        McpRootView.this.moreInfoView = null;
                    }

                }
            });
        }

    }

    // Shows the unsaved-changes dialog when leaving a page opened from the ad page; returns true if shown.
    private boolean handleUnsaved() {
        ArrayList<Integer> pageStack = this.pageStack;
        // This applies only when the page just below the top is 4, for example a stack of [4, 2].
        // For any other stack, leaving needs no prompt.
        if (pageStack.size() >= 2 && pageStack.get(pageStack.size() - 2) == 4) {
            VendorList data = this.consentData;
            if (data != null) {
                ConsentState state = data.consentState;
                boolean canLeave = false;
                // Leaving silently requires several conditions. Key 0x11 must be unset. For each
                // stack purpose, its type-1 key must be unset and the key (purposeId << 4 | 2)
                // must be set; purpose 3 gives 0x32. Finally, no vendor may be changed one by one
                // and the vendors master must be off.
                if (!state.isAllowed(0x10L | 1)) {
                    canLeave = true;
                    for (VendorList.Purpose item : state.vendorList.stack.stackPurposes) {
                        int purposeId = item.purposeId;
                        if (state.isAllowed(1 | (long) purposeId << 4) || !state.isAllowed((long) purposeId << 4 | 2)) {
                            canLeave = false;
                            break;
                        }
                    }

                    if (canLeave && (!state.restrictedCustoms.isEmpty() || !state.customOverrides.isEmpty()
                            || state.version == state.enabledVersion)) {
                        canLeave = false;
                    }
                }

                if (canLeave) {
                    return false;
                }
            }

            // Without consentData the dialog always shows. It keeps this root, and returning true
            // tells goBack to stay on the current page.
            FragmentManager fm = this.getActivity().getSupportFragmentManager();
            UnsavedDataDialog dialog = new UnsavedDataDialog();
            dialog.mcpRoot = this;
            dialog.show(fm, "UnsavedDialog");
            return true;
        } else {
            return false;
        }
    }

    /**
     * The back callback is disabled first so back presses stop reaching the overlay. If the
     * overlay is already detached, only the callback changes.
     */
    public void close() {
        OnBackPressedCallback backCallback = this.backCallback;
        if (backCallback != null) {
            backCallback.setEnabled(false);
        }

        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            Animation animation = AnimationUtils.loadAnimation(this.getContext(),
                    R.anim.mcp_fade_out);
            this.startAnimation(animation);
            // The view is removed from its parent right after the fade-out starts.
            parent.removeView(this);
        }

    }

    /**
     * Walks through the ContextWrapper layers until it reaches an ActivityHost, and returns null
     * if none is found.
     */
    private ActivityHost getActivity() {
        for (Context context = this.getContext(); context instanceof ContextWrapper; context =
                ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof ActivityHost) {
                return (ActivityHost) context;
            }
        }

        return null;
    }

    /**
     * getHandler() returns null before the view is attached, so a new main-looper handler is used
     * in that case.
     */
    public Handler getMainHandler() {
        Handler handler = this.getHandler();
        return handler == null ? new Handler(Looper.getMainLooper()) : handler;
    }

    @SuppressLint("ResourceType")
    public View inflateLayout(int layoutId) {
        return LayoutInflater.from(this.getContext()).inflate(layoutId, this
                , false);
    }

    /**
     * A freshly loaded vendor list replaces consentData, and an older one is kept if none is
     * loaded. The page is posted only when data exists and the location code is not 2. Otherwise,
     * or with no manager, FallbackAction with code 1 is posted instead, and the page is never
     * shown inline.
     */
    public void requestPage(int pageNum, boolean animate) {
        McpManager manager = McpManager.instance;
        if (manager != null) {
            VendorList data = manager.dataLoader.getVendorList();
            if (data != null) {
                this.consentData = data;
            }

            if (this.consentData != null && (manager.location & 15) != 2) {
                final Handler mainHandler = this.getMainHandler();
                Context context = this.getContext();
                PageShowTask showTask = new PageShowTask(this, pageNum, animate, context);
                mainHandler.post(showTask);
                return;
            }


        }

        Handler mainHandler = this.getMainHandler();
        mainHandler.post(new FallbackAction(1, this));
    }

    public void showAdPartnersDialog(int filterId) {
        // The terms page is shown before any page request, so it takes the loader's list here.
        McpManager manager = McpManager.instance;
        if (this.consentData == null && manager != null) {
            this.consentData = manager.dataLoader.getVendorList();
        }

        if (this.consentData == null) {
            return;
        }

        AdPartnersDialog dialog = new AdPartnersDialog();
        dialog.partnerData = this.consentData;
        dialog.filter = filterId;
        // Filter 0 gives mode 1, filters 1, 3, 4, 5 and 6 give mode 2, and any other filter, for
        // example 2, gives mode 3.
        int mode = 1;
        if (filterId != 0) {
            boolean activePartners =
                    filterId == 1 || filterId == 3 || filterId == 4 || filterId == 5 || filterId == 6;
            mode = activePartners ? 2 : 3;
        }
        dialog.mode = mode;
        FragmentManager fm = this.getActivity().getSupportFragmentManager();
        dialog.show(fm, "AdPartnersDialog");
    }

    /**
     * Ignored while a panel is already open. The panel starts one overlay width to the left and
     * slides to x 0 over 250 ms, and its back button uses MoreInfoClickListener code 1.
     */
    public void showMoreInfo(@NonNull SpannableStringBuilder text,
                             @NonNull String title) {
        if (this.moreInfoView != null) {
            return;
        }

        this.moreInfoView = this.inflateLayout(R.layout.mcp_more_info);
        TextView titleView =
                this.moreInfoView.findViewById(R.id.mcp_more_info_title);
        titleView.setText(title);
        Typeface typeface = McpViewHelper.typefaceRegular;
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }

        TextView textView = this.moreInfoView.findViewById(R.id.mcp_more_info_text);
        textView.setText(text);
        Typeface textTypeface = McpViewHelper.typefaceBold;
        if (textTypeface != null) {
            textView.setTypeface(textTypeface);
        }

        View back = this.moreInfoView.findViewById(R.id.mcp_more_info_back);
        OnClickListener listener = new MoreInfoClickListener(1, this);
        back.setOnClickListener(listener);
        this.moreInfoView.setX(-this.getWidth());
        this.moreInfoView.animate().setDuration(250L).x(0.0F);
        this.addView(this.moreInfoView);
    }

    /**
     * Shows pageNum sliding up over the current page and pushes it on the stack. When the
     * animation ends, the previous page is removed and the themed background is restored, which
     * undoes the transparent background set for location type 3.
     */
    public void pushPage(final int pageNum) {
        // Captured before showPage replaces currentView, so the listener removes the old page and
        // not the new one.
        final View previousView = this.currentView;
        Animation animation = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.mcp_slide_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                McpRootView.this.setBackgroundColor(ThemeHelper.resolveThemeAttr(R.attr.mcpBackgroundColor,
                        McpRootView.this.getContext().getTheme()));
                if (previousView != null) {
                    McpRootView.this.removeView(previousView);
                }

            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.showPage(pageNum, animation);
        this.pageStack.add(pageNum);
    }
}
