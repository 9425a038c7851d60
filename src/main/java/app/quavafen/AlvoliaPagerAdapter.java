package app.quavafen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import gamestate.GameStateCache;
import pages.LevelPage;
import pages.StatsPage;

/**
 * Carries the puzzle cache and the level count. Its two pages are the level list and the
 * statistics; levelPage is set when the list page is made.
 */
public final class AlvoliaPagerAdapter extends FragmentPagerAdapter {

    public GameStateCache puzzleState = null;
    public int levelCount = 0;
    public LevelPage levelPage = null;

    public AlvoliaPagerAdapter(FragmentManager fm, GameStateCache puzzleState, int levelCount) {
        super(fm);
        this.puzzleState = puzzleState;
        this.levelCount = levelCount;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            levelPage = new LevelPage();
            levelPage.gameState = puzzleState;
            levelPage.levelCount = levelCount;
            return levelPage;
        }
        return new StatsPage();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Cruciverba" : "Statistiche";
    }
}
