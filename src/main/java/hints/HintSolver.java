/*
 * Given the selected clue, returns the clue to select next.
 */
package hints;

/** Picks the clue to select after a word is solved. */
public interface HintSolver {
	int findClue(int selected);
}
