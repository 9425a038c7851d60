/*
 * One click listener class serving two targets, chosen by kind: kind 0 treats target as a
 * SideQuestionAdapter and selects the clicked row's clue on the tracker's controller, and any
 * other kind passes the click to a ConsentActions target.
 */
package app.quavafen;

import android.view.View;

import app.alvolia.AlvoliaController;
import app.stats.StatsTracker;
import consent.view.ConsentActions;

public final class TaggedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TaggedClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SideQuestionAdapter adapter = (SideQuestionAdapter) target;
                StatsTracker tracker = adapter.tracker;
                // Clicks do nothing while the adapter has no tracker or no question ids, or when
                // the tracker has no controller.
                if (tracker == null) {
                    return;
                }
                Integer[] ids = adapter.questionIds;
                if (ids == null) {
                    return;
                }
                int id = ids[((SideQuestionAdapter.EntryViewHolder) view.getTag()).getAdapterPosition()];
                AlvoliaController controller = tracker.controller;
                if (controller != null) {
                    controller.selectClue(id, false);
                }
                return;
            default:
                ((ConsentActions) target).handleClick(view);
                return;
        }
    }
}
