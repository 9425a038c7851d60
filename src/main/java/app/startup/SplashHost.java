package app.startup;

import e.h_2;

/**
 * Activity side of the splash: supplies the layout to inflate and receives the startup state.
 */
public interface SplashHost
{
    int getLayoutId();
    h_2 getActivity();
    void setStartupState(StartupState state);
}
