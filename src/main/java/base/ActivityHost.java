package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of every page of the app (base.ActivityHost, activity.ActivityHost and ui.ActivityHost
 * in the code are this one class).
 */
public class ActivityHost extends AppCompatActivity {
}
