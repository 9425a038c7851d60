/*
 * Feeds a grid of level tiles: the first unlockedCount positions are playable levels and the rest
 * are blank padding slots. Every playable tile shares one LevelDrawState, whose paints, rectangles
 * and bitmaps updateLevelLayout sizes from the list width, and every tile shares one LayoutParams
 * instance that the same method resizes. A click on a playable tile either shows the solved dialog
 * or starts the level through the hosting StartPage.
 */
package app.quavafen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AlvoliaSolvedDialog;
import gamestate.GameState;
import gamestate.GameStateCache;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.StartPage;
import com.solmevel.cruciverba_autodefiniti.views.StartLevelItemView;

public final class StartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LevelDrawState drawState = new LevelDrawState();
    /**
     * Number of playable positions; positions from here up to totalSlots bind a null level and
     * ignore clicks.
     */
    public int unlockedCount;
    public int totalSlots;
    public int columns;
    public final ViewGroup.LayoutParams itemLayoutParams;
    public Activity activity;
    public final View.OnClickListener clickListener;

    public StartListAdapter(FragmentActivity fragActivity, int itemCount, int itemsPerRow, GameStateCache levels) {
        unlockedCount = 0;
        totalSlots = 0;
        columns = 3;
        itemLayoutParams = new ViewGroup.LayoutParams(0, 0);
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag set in onCreateViewHolder gives back the holder, whose adapter position
                // is the level index.
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
                int position = viewHolder.getAdapterPosition();

                if (position >= unlockedCount) {
                    return;
                }
                if (activity != null) {
                    // The cast requires the hosting activity to be a StartPage; any other type
                    // throws ClassCastException here.
                    StartPage startPage = (StartPage) activity;
                    GameStateCache levelStates = drawState.levelStates;
                    if (levelStates != null) {
                        // A missing state counts as fillPart 0, which never exceeds the bounds
                        // length, so such a level starts normally.
                        GameState level = levelStates.states[position];
                        // A solved level opens the dialog instead of the level itself
                        if ((level != null ? level.fillPart : 0) > BoardLayoutConstants.cellBounds.length) {
                            AlvoliaSolvedDialog dialog = new AlvoliaSolvedDialog();
                            dialog.pageIndex = position;
                            dialog.show(startPage.getSupportFragmentManager(), "AlvoliaSolved");
                            return;
                        }
                    }
                    startPage.startAlvoliaLevel(position);
                }
            }
        };
        activity = fragActivity;
        unlockedCount = itemCount;
        columns = itemsPerRow;
        // Level rows are rounded up and then two more rows are added; for example, 10 levels in 3
        // columns gives 4 rows, so 12 slots plus 6, 18 in all, while 0 levels gives just 6.
        totalSlots = 2 * itemsPerRow + (((itemCount - 1) + itemsPerRow) / itemsPerRow) * itemsPerRow;
        drawState.levelStates = levels;

        {
            Resources.Theme theme = fragActivity.getTheme();
            TypedValue typedValue = new TypedValue();
            // The resolved attribute's data is used directly as an ARGB color for the tile panels;
            // the next block does the same for the label text.
            theme.resolveAttribute(R.attr.swStartContainerColor, typedValue, true);
            Paint levelPanelPaint = drawState.fillPaint;
            levelPanelPaint.setColor(typedValue.data);
        }
        {
            Resources.Theme theme = fragActivity.getTheme();
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(R.attr.swStartContainerFontColor, typedValue, true);
            TextPaint levelTextPaint = drawState.textPaint;
            levelTextPaint.setColor(typedValue.data);
        }
    }

    /**
     * Drawing state shared by every playable tile view; the adapter's constructor and
     * updateLevelLayout fill it, not each tile.
     */
    public static final class LevelDrawState {
        public final RectF cellRect = new RectF();
        public final RectF textRect = new RectF();
        public final RectF iconRect = new RectF();
        public GridBitmaps gridBitmaps = null;
        public GameStateCache levelStates = null;
        public int levelCenterX;
        public int levelCenterY;
        public int levelTextX;
        public int levelTextOffset;
        public final Paint fillPaint;
        public final Paint shadowPaint;
        public final Paint iconPaint;
        public final TextPaint textPaint;
        /**
         * Paint for level labels: the same object as textPaint when the font fits, otherwise a
         * smaller copy of it.
         */
        public TextPaint questionPaint;

        public LevelDrawState() {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            shadowPaint = new Paint();
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setAntiAlias(true);
            iconPaint = new Paint();
            iconPaint.setStyle(Paint.Style.FILL);
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public final int getItemCount() {
        return totalSlots;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LevelViewHolder holder = (LevelViewHolder) viewHolder;
        StartLevelItemView itemView = holder.levelView;
        // Each bound tile gets its index, but only playable positions get the shared drawState, so
        // a recycled view loses it when rebound past unlockedCount.
        itemView.setIndex(position);
        if (position < unlockedCount) {
            itemView.level = drawState;
        } else {
            itemView.level = null;
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.start_list_item, parent, false);
        // All tiles share itemLayoutParams, so updateLevelLayout's width and height changes apply
        // to each of them.
        LevelViewHolder itemViewHolder = new LevelViewHolder((StartLevelItemView) view);
        ((StartLevelItemView) view).setLayoutParams(itemLayoutParams);
        view.setTag(itemViewHolder);
        view.setOnClickListener(clickListener);
        return itemViewHolder;
    }

    /**
     * Computes item geometry from the width given. For example, 961 with 3 columns and density 2
     * gives itemWidth 320, cellSize 256, iconSize min(224, 179.2)=179, padding 64,
     * iconMargin 38; with fontSize 30, contentHeight = 30+114+179 = 323 and height =
     * 64+323+4 = 391.
     */
    public final void updateLevelLayout(Context context, int width) {
        int itemWidth = (width - 1) / columns;
        ViewGroup.LayoutParams params = itemLayoutParams;
        // Widths that give the same item width skip all recomputation; with 3 columns, 961 and 962
        // both give 320.
        if (itemWidth == params.width) {
            return;
        }
        float density = LayoutMetrics.getInstance(context).density;
        // The grid bitmaps are decoded once, on the first layout, and kept in the static instance
        // for later calls.
        if (GridBitmaps.instance == null) {
            GridBitmaps.instance = new GridBitmaps(context);
        }
        LevelDrawState state = drawState;
        state.gridBitmaps = GridBitmaps.instance;
        int levelSpace = (int) (2.0F * density);
        int fontSize = (int) context.getResources().getDimension(R.dimen.level_list_font_size);
        int cellSize = (int) (itemWidth * 0.8F);
        // The icon is the smaller of the cell minus 16dp and 70% of the cell; at density 2 the 70%
        // bound wins for cells wider than about 107 pixels.
        int iconSize = (int) Math.min(cellSize - density * 16.0F, cellSize * 0.7F);
        int cellPadding = itemWidth - cellSize;
        int halfPadding = cellPadding / 2;
        int iconMargin = (cellSize - iconSize) / 2;
        int contentHeight = fontSize + iconMargin * 3 + iconSize;
        int itemHeight = 2 * halfPadding + contentHeight + levelSpace;
        params.width = itemWidth;
        params.height = itemHeight;
        state.shadowPaint.setColor(ContextCompat.getColor(context, R.color.startLevelItemShadow));
        Paint iconPaint = state.iconPaint;
        int iconColor = ContextCompat.getColor(context, R.color.alvoliaIconFilledCell);
        iconPaint.setColor(iconColor);
        {
            TextPaint levelTextPaint = state.textPaint;
            levelTextPaint.setTypeface(TypefaceCache.getInstance(context).regularTypeface);
            levelTextPaint.setTextSize(fontSize);
            // Shrinks the text when it does not fit the cell width
            if (fontSize * 3.55F >= cellSize * 0.82F) {
                // Shrink case: fontSize 60 with cellSize 256 gives 213 ≥ 209.9, so textHeight is
                // min(57, 60)=57 and levelTextOffset is (60-57)/2=1; the copy leaves textPaint at
                // full size.
                int textHeight = Math.min((int) (cellSize * 0.8F / 3.55F), fontSize);
                state.questionPaint = new TextPaint(levelTextPaint);
                levelTextPaint = state.questionPaint;
                levelTextPaint.setTextSize(textHeight);
                state.levelTextOffset = (fontSize - textHeight) / 2;
            } else {
                state.questionPaint = levelTextPaint;
                state.levelTextOffset = 0;
            }

        }
        // Label x inset of 6dp, which is 12 pixels at density 2.
        state.levelTextX = (int) (density * 6.0F);
        RectF textRect = state.textRect;
        // In the class example, textRect spans x 32 to 288 and y 375 to 391, the bottom
        // 4*levelSpace of the item.
        textRect.left = (float) cellPadding / 2.0F;
        textRect.right = (float) (cellSize + itemWidth) / 2.0F;
        textRect.bottom = (float) itemHeight;
        textRect.top = itemHeight - levelSpace * 4;
        RectF cellRect = state.cellRect;
        cellRect.left = textRect.left;
        cellRect.right = textRect.right;
        cellRect.bottom = itemHeight - levelSpace;
        // cellRect ends levelSpace above the item bottom and is contentHeight tall; in the example
        // it spans y 64 to 387.
        cellRect.top = (itemHeight - contentHeight) - levelSpace;
        RectF iconRect = state.iconRect;
        iconRect.left = (float) (itemWidth - iconSize) / 2.0F;
        iconRect.right = (float) (itemWidth + iconSize) / 2.0F;
        // iconRect is centered horizontally and starts iconMargin below the top padding; in the
        // example it spans x 70.5 to 249.5 and y 102 to 281, with the level center at (160, 349).
        iconRect.top = 2 * halfPadding + iconMargin;
        iconRect.bottom = iconRect.top + iconSize;
        state.levelCenterX = itemWidth / 2;
        state.levelCenterY = itemHeight - levelSpace - iconMargin;
    }

    public static final class LevelViewHolder extends RecyclerView.ViewHolder {
        public final StartLevelItemView levelView;

        public LevelViewHolder(StartLevelItemView itemView) {
            super(itemView);
            levelView = itemView;
        }
    }
}
