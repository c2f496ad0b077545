package base.app;

import android.app.Application;

/**
 * The application base class; Module_Application extends it and does the start-up work in
 * onCreate.
 */
public class BaseApplication extends Application {
}
