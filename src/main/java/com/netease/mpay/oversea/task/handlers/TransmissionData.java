/*
 * Carries a launch request from a launcher to the screen it starts. intentOf packs a LoginData, or
 * one of its subclasses, into a Bundle inside the Intent, and from rebuilds it on the other side.
 * Only plain fields cross the Parcel. The callback object stays in the static CALLBACKS map of
 * this process under an int request id that the data carries. Constructors get that id from
 * requestIdOf, and getCallback looks it up again after the screen starts. register, unregister and
 * getCallback all synchronize on the TransmissionData class.
 */
package com.netease.mpay.oversea.task.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.task.ActionType;

import java.util.HashMap;
import java.util.Map;

/**
 * What a launcher hands to the screen it starts. The data travels as a Parcelable; the callback
 * stays in this process, registered under the request id the data carries.
 */
public class TransmissionData {
    /**
     * Maps request id to callback. Entries stay until unregister removes them, so rebuilt data
     * finds its callback for as long as this process lives.
     */
    private static final Map<Integer, Object> CALLBACKS = new HashMap<>();
    /**
     * Holds the last id handed out. Ids start at 1 and rise by one per register, so the same
     * callback registered twice gets two ids.
     */
    private static int lastId;

    /**
     * Increments before storing, so the first call stores under and returns 1, and the key always
     * equals the returned id.
     */
    static synchronized int register(Object callback) {
        CALLBACKS.put(++lastId, callback);
        return lastId;
    }

    static synchronized void unregister(Object callback) {
        // Removes one entry whose value equals callback. If the callback was registered under
        // several ids, the other ids stay.
        CALLBACKS.values().remove(callback);
    }

    /**
     * callbackOrId is a callback to register, or the request id (or getExtras bundle) of data
     * whose callback is shared.
     */
    static int requestIdOf(Object callbackOrId) {
        // An Integer is taken as an existing id and registers nothing, so a new request can share
        // an earlier request's callback.
        if (callbackOrId instanceof Integer) {
            return (Integer) callbackOrId;
        }
        // A Bundle from getExtras yields its "request_id", or 0 when the key is absent. Anything
        // else, null included, is registered. For example, WebData(gameId, url) passes null, so
        // null gets a fresh id and getCallback later returns null.
        return callbackOrId instanceof Bundle ? ((Bundle) callbackOrId).getInt("request_id") : register(callbackOrId);
    }

    /**
     * An intent carrying data to the screen it starts: a Bundle under "data" holding the data
     * under "data", as the handlers' own launchers pack it.
     */
    static Intent intentOf(LoginData data) {
        // The outer Intent extra and the inner Bundle key are both "data", and from reads them
        // back in the same nesting.
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        return new Intent().putExtra("data", bundle);
    }

    /**
     * The data an intentOf intent carries, or null.
     */
    static <T extends LoginData> T from(Intent intent) {
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle == null) {
            return null;
        }
        // Sets this class's loader before reading, so the Parcelable class written, such as
        // WebData, can be found when the bundle is unparcelled.
        bundle.setClassLoader(TransmissionData.class.getClassLoader());
        // The cast is unchecked. The caller's T must match the class that was written, or the
        // assignment at the call site throws ClassCastException.
        return bundle.getParcelable("data");
    }

    /**
     * Base request data. Subclasses write their own fields after these in writeToParcel and read
     * them back in the same order in their Parcel constructor.
     */
    public static class LoginData implements Parcelable {
        /**
         * Each subclass declares its own CREATOR, so Android rebuilds the subclass named in the
         * Parcel rather than this base class.
         */
        public static final Creator<LoginData> CREATOR = new DataCreator<>(LoginData::new);
        public String gameId;
        public ActionType actionType;
        public String message;
        public String appKey;
        /**
         * Final, and it crosses the Parcel, so both sides of the launch use the same id for the
         * same callback.
         */
        final int requestId;

        public LoginData(String gameId, String message, ActionType actionType, Object callback) {
            this.gameId = gameId;
            this.message = message;
            this.actionType = actionType;
            // appKey is taken from GlobalConfig when the data is built, not when it is sent.
            this.appKey = GlobalConfig.gameKey;
            this.requestId = requestIdOf(callback);
        }

        public LoginData(String gameId, ActionType actionType, Object callback) {
            this(gameId, null, actionType, callback);
        }

        protected LoginData(Parcel in) {
            gameId = in.readString();
            String action = in.readString();
            // The enum crosses as its name. Null is written as a null string and read back as
            // null.
            actionType = action == null ? null : ActionType.valueOf(action);
            message = in.readString();
            appKey = in.readString();
            // Reads fields in exactly the order writeToParcel writes them. Changing one side
            // without the other shifts every later field.
            requestId = in.readInt();
        }

        public Object getCallback() {
            // Locks the same class monitor that the static synchronized register and unregister
            // use.
            synchronized (TransmissionData.class) {
                return CALLBACKS.get(requestId);
            }
        }

        public int getRequestId() {
            return requestId;
        }

        /**
         * Lets a later request reuse this callback: pass the returned bundle as the callback
         * argument, and requestIdOf takes its id.
         */
        public Bundle getExtras() {
            Bundle extras = new Bundle();
            extras.putInt("request_id", requestId);
            return extras;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(gameId);
            dest.writeString(actionType == null ? null : actionType.name());
            dest.writeString(message);
            dest.writeString(appKey);
            dest.writeInt(requestId);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Adds url and title, written after the base fields.
     */
    public static class WebData extends LoginData {
        public static final Creator<WebData> CREATOR = new DataCreator<>(WebData::new);
        public String url;
        public String title;

        public WebData(String gameId, ActionType actionType, String url, String title, Object callbackOrId) {
            super(gameId, actionType, callbackOrId);
            this.url = url;
            this.title = title;
        }

        public WebData(String gameId, String url) {
            this(gameId, ActionType.DYNAMIC_WEB, url, null, null);
        }

        protected WebData(Parcel in) {
            super(in);
            url = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(url);
            dest.writeString(title);
        }
    }

    /**
     * A web page that verifies the player; its callback is a VerifyFlow.Callback.
     */
    public static class VerifyWebData extends WebData {
        /**
         * Keeps WebData's Parcel layout unchanged; only the callback's expected type differs.
         */
        public static final Creator<VerifyWebData> CREATOR = new DataCreator<>(VerifyWebData::new);

        public VerifyWebData(String gameId, String url, VerifyFlow.Callback callback) {
            super(gameId, ActionType.DYNAMIC_WEB, url, null, callback);
        }

        protected VerifyWebData(Parcel in) {
            super(in);
        }

        /**
         * Casts whatever getCallback returns. Null stays null, and a callback of another type
         * throws ClassCastException.
         */
        public VerifyFlow.Callback getVerifyCallback() {
            return (VerifyFlow.Callback) getCallback();
        }
    }

    /**
     * Login data of a call that shows the SDK's own screens (switch account, user centre, bind centre).
     */
    public static class LoginDataWithUI extends LoginData {
        public static final Creator<LoginDataWithUI> CREATOR = new DataCreator<>(LoginDataWithUI::new);
        public boolean showUI;

        public LoginDataWithUI(String gameId, ActionType actionType, boolean showUI, Object callback) {
            super(gameId, actionType, callback);
            this.showUI = showUI;
        }

        protected LoginDataWithUI(Parcel in) {
            super(in);
            // The boolean crosses as an int, 1 or 0, to match writeToParcel.
            showUI = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(showUI ? 1 : 0);
        }
    }

    public static class FeedbackData extends LoginData {
        public static final Creator<FeedbackData> CREATOR = new DataCreator<>(FeedbackData::new);

        public FeedbackData(String gameId, Object feedbackCallback) {
            super(gameId, ActionType.DYNAMIC_WEB, feedbackCallback);
        }

        protected FeedbackData(Parcel in) {
            super(in);
        }
    }

    /**
     * Adapts a Parcel-reading constructor reference into a Parcelable.Creator.
     */
    private static class DataCreator<T> implements Parcelable.Creator<T> {
        private final java.util.function.Function<Parcel, T> reader;

        DataCreator(java.util.function.Function<Parcel, T> reader) {
            this.reader = reader;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return reader.apply(source);
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            return (T[]) new Object[size];
        }
    }
}
