/*
 * Hosts screen logic that lives in ActivityDelegate subclasses rather than in activities of its
 * own. A caller uses ActivityDelegate.startForResult, which launches this stub with the delegate's
 * class name in the "class_name" extra. onCreate builds that delegate by reflection, attaches
 * itself, and then forwards each lifecycle callback to the delegate method of the same name with a
 * 2 suffix. Every forward runs after the superclass call and is skipped when no delegate exists.
 * The SDK language from GlobalConfig is applied on create and again on each configuration change.
 */
package com.netease.mpay.oversea;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.tools.Utils;

public class MpayActivityStub extends FragmentActivity {
    /**
     * Stays null when the extra is missing or the class cannot be instantiated, which is why every
     * forwarding method checks it first.
     */
    private ActivityDelegate delegate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult2(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handler runs first, so by default the activity may already be finishing
        // when the delegate hears about the back press.
        super.onBackPressed();
        if (delegate != null) {
            delegate.onBackPressed2();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies GlobalConfig.language again on every configuration change, the same call
        // onCreate makes.
        Utils.changeLanguage(this, GlobalConfig.language);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is set before any delegate exists, so the delegate's onCreate2 already runs
        // under it.
        Utils.changeLanguage(this, GlobalConfig.language);

        String clsName = getIntent().getStringExtra("class_name");
        // With a missing or empty "class_name" extra the stub closes at once, and no delegate is
        // ever built.
        if (TextUtils.isEmpty(clsName)) {
            finish();
            return;
        }

        // fromClassName returns null on any reflection failure; in that case the stub finishes
        // instead of showing an empty screen.
        delegate = ActivityDelegate.fromClassName(clsName);
        if (delegate != null) {
            // attach must come before onCreate2 so the delegate's activity field is already set
            // when its own creation code runs.
            delegate.attach(this);
            delegate.onCreate2(savedInstanceState);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause2();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (delegate != null) {
            delegate.onRestart2();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (delegate != null) {
            delegate.onRestoreInstanceState2(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume2();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (delegate != null) {
            delegate.onSaveInstanceState2(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart2();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop2();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (delegate != null) {
            delegate.onWindowFocusChanged2(hasFocus);
        }
    }

    /**
     * Base for stub-hosted screens. Every hook is an empty no-op, so a subclass overrides only the
     * hooks it needs. It must have a no-arg constructor that fromClassName can call.
     */
    public static abstract class ActivityDelegate {
        protected Activity activity;

        /**
         * Replaces whatever target the intent had with the stub and records the delegate class by
         * name. The result then returns to the calling activity's onActivityResult under
         * requestCode.
         */
        protected static void startForResult(Activity activity, Class cls, Intent intent, int requestCode) {
            intent.setClass(activity, MpayActivityStub.class);
            intent.putExtra("class_name", cls.getName());
            activity.startActivityForResult(intent, requestCode);
        }

        void attach(Activity activity) {
            this.activity = activity;
        }

        /**
         * Any failure is printed and turned into null: an unknown class, a missing or inaccessible
         * no-arg constructor, or a class that is not an ActivityDelegate (the cast's
         * ClassCastException is caught as well).
         */
        public static ActivityDelegate fromClassName(String clsName) {
            Class<?> cls = null;
            try {
                cls = Class.forName(clsName);
                return (ActivityDelegate) cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        }

        public void onBackPressed2() {
        }

        public void onCreate2(@Nullable Bundle savedInstanceState) {
        }

        /**
         * Drops the reference to the host activity; a subclass that overrides this keeps that only
         * if it calls super.
         */
        public void onDestroy2() {
            activity = null;
        }

        public void onPause2() {
        }

        public void onRestart2() {
        }

        public void onRestoreInstanceState2(Bundle savedInstanceState) {
        }

        public void onResume2() {
        }

        public void onSaveInstanceState2(Bundle outState) {
        }

        public void onStart2() {
        }

        public void onStop2() {
        }

        public void onWindowFocusChanged2(boolean hasFocus) {
        }
    }
}
