/*
 * Routes consent list events to four actions that implementers supply. The default methods only
 * forward, so implementers never override the dispatch itself.
 */
package consent.view;

import android.view.View;
import android.widget.CompoundButton;

import com.solmevel.cruciverba_autodefiniti.R;

/**
 * Row actions of the consent lists. ConsentListAdapter hands its clicks and switch changes to
 * onClick, onCheckedChanged and openUrl, which pick one of the four actions.
 */
public interface ConsentActions {
    void onGroupClick(View v);

    void onLinkClick(View v);

    void onItemToggled(CompoundButton buttonView, boolean isChecked);

    void onDetailsClick(View v);

    /**
     * Lets the adapter register the implementer directly as a switch listener.
     */
    default void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onItemToggled(buttonView, isChecked);
    }

    default void openUrl(View v) {
        onLinkClick(v);
    }

    /**
     * The view id is checked first, since the vendors links carry Integer tags as well as the
     * expandable rows.
     */
    default void onClick(View v) {
        // Example: a vendors link row has an Integer tag. Because of the id check it goes to
        // onDetailsClick, not onGroupClick. An untagged view with an unknown id falls to
        // onLinkClick.
        int id = v.getId();
        if (id == R.id.mcp_partner_details_link) {
            onLinkClick(v);
        } else if (id == R.id.mcp_subview_with_link_examples || id == R.id.mcp_subview_with_link_vendors
                || id == R.id.mcp_stack_examples || id == R.id.mcp_stack_vendors
                || id == R.id.mcp_partner_details_retention) {
            onDetailsClick(v);
        } else if (v.getTag() instanceof Integer) {
            onGroupClick(v);
        } else {
            onLinkClick(v);
        }
    }

    /**
     * Another entry point with the same routing as onClick.
     */
    default void handleClick(View v) {
        onClick(v);
    }
}
