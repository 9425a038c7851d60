/*
 * Lists clue texts for the puzzle's side panel, one row per id in questionIds. Two pieces of state
 * set how each row looks: selectedId picks the highlighted row, and filledMask marks filled rows
 * with a tick and another text color. selectQuestion and setFilledMask change that state, notify
 * only the rows whose look changes, and may scroll; row clicks go through clickListener to the
 * stats tracker's controller.
 */
package app.quavafen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.puzzle.data.PuzzleBoard;
import app.stats.StatsTracker;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.layouts.TabletSideQuestionEntryLayout;

public final class SideQuestionAdapter extends RecyclerView.Adapter {
    public final PuzzleBoard puzzle;
    public final TypefaceCache typefaces;
    public StatsTracker tracker = null;
    public RecyclerView recyclerView = null;
    public LinearLayoutManager layoutManager = null;
    public Integer[] questionIds = null;
    public final int normalColor;
    public final int selectedColor;
    public final int normalTextColor;
    public final int selectedTextColor;
    public final int normalIcon;
    public int selectedId = -1;
    /**
     * Bit n set means question id n is filled; for example, 0b101 marks ids 0 and 2.
     */
    public long filledMask = 0L;
    /**
     * Kind 0 makes TaggedClickListener treat this adapter as its target and map a clicked row back
     * to its question id.
     */
    public final TaggedClickListener clickListener = new TaggedClickListener(0, this);

    public SideQuestionAdapter(PuzzleBoard puzzle, Integer[] questions, TypefaceCache typefaces, StatsTracker tracker, RecyclerView recyclerView, int selectedColor, int normalColor, int selectedTextColor, int normalTextColor, int iconDrawable) {
        this.puzzle = puzzle;
        this.questionIds = questions;
        this.typefaces = typefaces;
        this.tracker = tracker;
        this.recyclerView = recyclerView;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.selectedTextColor = selectedTextColor;
        this.normalTextColor = normalTextColor;
        this.normalIcon = iconDrawable;
    }

    @Override
    public final int getItemCount() {
        return questionIds.length;
    }

    @Override
    public final int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so RecyclerView only
        // reuses a holder for the same position.
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TabletSideQuestionEntryLayout itemView = (TabletSideQuestionEntryLayout) inflater.inflate(R.layout.tablet_side_question_entry, parent, false);
        if (itemView.questionText == null) {
            itemView.findViews();
        }
        if (typefaces != null) {
            itemView.questionText.setTypeface(typefaces.regularTypeface);
        }
        itemView.questionText.setLineSpacing(0.0F, 0.95F);
        itemView.setOnClickListener(clickListener);
        EntryViewHolder viewHolder = new EntryViewHolder(itemView);
        // The holder is stored as the view's tag so the click listener can read its adapter
        // position.
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EntryViewHolder entryHolder = (EntryViewHolder) viewHolder;
        int questionIndex = questionIds[position];
        // The clue text comes from puzzle.clues indexed by the question id, not by the row
        // position.
        String text = PuzzleBoard.stripMarkers(puzzle.clues[questionIndex]);
        boolean isSelected = questionIndex == selectedId;
        boolean isFilled = (filledMask & 1L << questionIndex) != 0L;
        TabletSideQuestionEntryLayout entryLayout = entryHolder.entryView;
        if (entryLayout.questionText == null) {
            entryLayout.findViews();
        }
        entryLayout.questionText.setText(text);
        if (isSelected) {
            entryLayout.background.setBackgroundColor(selectedColor);
            // A selected row shows the left line instead of the dot.
            entryLayout.leftLine.setVisibility(View.VISIBLE);
            entryLayout.dotImage.setVisibility(View.GONE);
        } else {
            entryLayout.background.setBackgroundColor(normalColor);
            entryLayout.leftLine.setVisibility(View.GONE);
            entryLayout.dotImage.setVisibility(View.VISIBLE);
        }
        // Filled state is applied after selection and independently of it, so a selected filled
        // row shows the left line, with the tick set on the hidden dot image.
        if (isFilled) {
            entryLayout.questionText.setTextColor(selectedTextColor);
            entryLayout.dotImage.setImageResource(R.drawable.side_question_tick);
        } else {
            entryLayout.questionText.setTextColor(normalTextColor);
            entryLayout.dotImage.setImageResource(normalIcon);
        }
    }

    public final void selectQuestion(int questionId) {
        // Both the previously selected row and the newly selected one are refreshed; when the id
        // is absent from questionIds, newSelectedPos stays -1 and no scroll happens.
        int oldSelectedId = selectedId;
        selectedId = questionId;
        int newSelectedPos = -1;
        for (int i = 0; i < questionIds.length; i++) {
            if (questionIds[i] == oldSelectedId || questionIds[i] == questionId) {
                notifyItemChanged(i);
                if (questionIds[i] == questionId) {
                    newSelectedPos = i;
                }
            }
        }
        // Scrolls to the selected entry when it is not completely visible
        LinearLayoutManager layoutManager = this.layoutManager;
        int firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
        // The completely-visible lookups return -1 when no row is fully shown, and then no scroll
        // happens; for example, with rows 3 to 7 visible, selecting row 10 scrolls to 10.
        if (firstVisiblePos >= 0 && lastVisiblePos >= 0 && newSelectedPos >= 0 && (newSelectedPos < firstVisiblePos || newSelectedPos > lastVisiblePos)) {
            this.recyclerView.smoothScrollToPosition(newSelectedPos);

        }
    }

    public final void setFilledMask(long filledMask) {
        long oldFilledMask = this.filledMask;
        this.filledMask = filledMask;
        for (int i = 0; i < questionIds.length; i++) {
            long bit = 1L << questionIds[i];
            // Only rows whose bit flips are rebound; for example, old 0b011 and new 0b110 refresh
            // ids 0 and 2 but not id 1.
            if ((oldFilledMask & bit) != (bit & this.filledMask)) {
                notifyItemChanged(i);
            }
        }

    }

    /**
     * Keeps the inflated entry layout typed, so binding needs no cast of itemView.
     */
    public static final class EntryViewHolder extends RecyclerView.ViewHolder {
        public final TabletSideQuestionEntryLayout entryView;

        public EntryViewHolder(TabletSideQuestionEntryLayout entryView) {
            super(entryView);
            this.entryView = entryView;
        }
    }
}
