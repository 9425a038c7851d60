/*
 * Contract for a splash host: its activity, layout and state handoff.
 */
package app.startup;

import androidx.appcompat.app.AppCompatActivity;

public interface SplashHost
{
    int getLayoutId();
    AppCompatActivity getActivity();
    void setStartupState(StartupState state);
}
