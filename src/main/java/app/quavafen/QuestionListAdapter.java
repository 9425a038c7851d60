/*
 * RecyclerView adapter that shows one row per puzzle answer, each row holding the clue text and a
 * cells view. The constructor resolves three theme colours into shared paints and a text colour,
 * and it stores the typeface cache in a static field that the holders read. Binding fills a row
 * from the puzzle clues and the controller's progress, striking through a clue when its word is
 * solved. A row click closes the question list and selects that clue through the controller. The
 * controller must be assigned before any row is bound, because binding dereferences it without a
 * check.
 */
package app.quavafen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.puzzle.data.PuzzleBoard;
import app.alvolia.AlvoliaController;
import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.views.AlvoliaListCellsView;
import com.solmevel.cruciverba_autodefiniti.views.AlvoliaView;
import com.google.android.gms.internal.ads.LevelRules;

public final class QuestionListAdapter extends RecyclerView.Adapter {
    /**
     * Static, so holders get the regular typeface only after an adapter constructor has run.
     */
    public static TypefaceCache typefaces;
    public final PuzzleBoard puzzle;
    public AlvoliaController controller;
    public Paint selectedPaint = null;
    public Paint boardPaint = null;
    public Paint strokePaint = null;
    public int textColor = 0;

    public QuestionListAdapter(final PuzzleBoard puzzle, final Context context) {
        this.controller = null;
        this.puzzle = puzzle;
        (this.selectedPaint = new Paint()).setStyle(Paint.Style.FILL);
        (this.boardPaint = new Paint()).setStyle(Paint.Style.FILL);
        (this.strokePaint = new Paint()).setColor(Color.BLACK);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // Two dp wide, using the shared LayoutMetrics density.
        this.strokePaint.setStrokeWidth(2.0f * LayoutMetrics.getInstance(context).density);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        final Resources.Theme theme = context.getTheme();
        final TypedValue typedValue = new TypedValue();
        // One TypedValue is reused, so each colour is read right after its own resolve and before
        // the next one.
        theme.resolveAttribute(R.attr.swBoardBackgroundColor, typedValue, true);
        this.boardPaint.setColor(typedValue.data);
        theme.resolveAttribute(R.attr.swCurrentlySelectedQuestionBackground, typedValue, true);
        this.selectedPaint.setColor(typedValue.data);
        theme.resolveAttribute(R.attr.swQuestionListFontColor, typedValue, true);
        this.textColor = typedValue.data;
        typefaces = TypefaceCache.getInstance(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_entry, parent, false);
        final AlvoliaListCellsView view = row.findViewById(R.id.list_question_cells);
        final Paint selectedPaint = this.selectedPaint;
        final Paint boardPaint = this.boardPaint;
        final Paint strokePaint = this.strokePaint;
        // Every row receives the same three Paint instances, not copies.
        view.selectedPaint = selectedPaint;
        view.cellPaint = boardPaint;
        view.gridPaint = strokePaint;
        final QuestionHolder viewHolder = new QuestionHolder((LinearLayout) row);
        // The tag carries the holder so the shared click listener can find the row's adapter
        // position.
        row.setTag(viewHolder);
        row.setOnClickListener(clickListener);
        return viewHolder;
    }
    @Override
    public final int getItemCount() {
        // The row count follows answers while binding reads clues, so clues must be at
        // least as long.
        return this.puzzle.answers.length;
    }
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int adapterPosition) {
        final QuestionHolder viewHolder = (QuestionHolder)holder;
        final AlvoliaView gridView = this.controller.view;
        final AlvoliaListCellsView cellsView = viewHolder.cellsView;
        // Set on every bind because a recycled holder can come back at a different position.
        cellsView.index = adapterPosition;
        cellsView.alvolia = gridView;
        final String clueText = PuzzleBoard.stripMarkers(this.puzzle.clues[adapterPosition]);
        final TextView textView = viewHolder.questionText;
        textView.setText(clueText);
        textView.setTextColor(this.textColor);
        // The strike flag is set or cleared explicitly each time because a recycled TextView keeps
        // its previous flags; a null progress never strikes through.
        if (this.controller.progress != null && LevelRules.isWordSolved(this.controller.progress, adapterPosition)) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
    public static final class QuestionHolder extends RecyclerView.ViewHolder {
        public final TextView questionText;
        public final AlvoliaListCellsView cellsView;
        public QuestionHolder(LinearLayout view) {
            super(view);
            this.questionText = view.findViewById(R.id.list_question);
            if (QuestionListAdapter.typefaces != null) {
                this.questionText.setTypeface(QuestionListAdapter.typefaces.regularTypeface);
            }
            this.cellsView = view.findViewById(R.id.list_question_cells);
        }
    }
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks that arrive before a controller is assigned are ignored.
            if (controller == null) {
                return;
            }
            final int adapterPosition = ((QuestionHolder)view.getTag()).getAdapterPosition();
            // The question list is closed before the clue is selected.
            controller.closeQuestionList();
            controller.selectClue(adapterPosition, false);
        }
    };
}
