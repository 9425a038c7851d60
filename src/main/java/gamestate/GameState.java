/*
 * Holds one level's progress as three bit masks plus a fill bucket, the row shape GameStateDaoImpl
 * stores in game_state_v1. computeFillPart maps the masks to a bucket from 0 to cellBounds.length,
 * or one past it when every cell is guessed.
 */
package gamestate;

import app.quavafen.BoardLayoutConstants;

public final class GameState {
	public final int levelId;
	public long questionMask;
	public long lowCellMask;
	public long highCellMask;
	public byte fillPart;

	public GameState(final int levelId, long questionMask, long lowCellMask, long highCellMask, byte fillPart) {
		this.levelId = levelId;
		this.questionMask = questionMask;
		this.lowCellMask = lowCellMask;
		this.highCellMask = highCellMask;
		this.fillPart = fillPart;
	}

	/**
	 * Example with cellCount 20 and cellBounds.length 4: 7 question bits give ceil(7 / 5.0) = 2.
	 * No question bits but a cell bit give 1, and 20 or more give 5. A cellCount of 0 counts as
	 * all guessed.
	 */
	public final void computeFillPart(int cellCount) {
		int answers = Long.bitCount(this.questionMask);
		if (this.lowCellMask != 0l || this.highCellMask != 0l)
			answers = Math.max(1, answers);
		if (answers >= cellCount) { // All guessed
			fillPart = (byte) (BoardLayoutConstants.cellBounds.length + 1);
		} else if ((fillPart = (byte) Math.ceil(answers / ((float) cellCount / BoardLayoutConstants.cellBounds.length))) > BoardLayoutConstants.cellBounds.length)
			fillPart = (byte) BoardLayoutConstants.cellBounds.length;
	}

	// Copy constructor
	public GameState(GameState state) {
		levelId = state.levelId;
		questionMask = state.questionMask;
		lowCellMask = state.lowCellMask;
		highCellMask = state.highCellMask;
		fillPart = state.fillPart;
	}
}
