/*
 * Publishes the application's resources and the application itself as static fields, set once when
 * onCreate runs.
 */
package com.talvelio.ceptpmg.utility;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class App extends Application
{
    public static Resources resources;
    public static Context context;

    @Override
    public void onCreate()
    {
        super.onCreate();
        resources = getResources();
        context = this;
    }
}
