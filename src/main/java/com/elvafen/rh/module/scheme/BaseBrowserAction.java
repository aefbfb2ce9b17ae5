/*
 * Carries one web-page request into an action object. Each constructor stores the receiving host
 * (activity or fragment) under both field names and normalises the parameters. The browser then
 * calls execute, whose default hands off to handle. Subclasses supply the title and may also offer
 * a subtitle, description or replacement page.
 */
package com.elvafen.rh.module.scheme;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * One request a web page makes of the app (an "action=" URL or a bridge call), run against the
 * browser screen (activity or fragment) that received it, with the request's parameters.
 *
 * Actions are written in two forms: some override {@link #handle()} and read
 * {@code activity/fragment/params}, others override {@link #execute()} and read
 * {@code mActivity/mFragment/mParams}. Both name the same objects; the browser always calls
 * {@link #execute()}, which runs {@link #handle()} unless an action overrides it.
 */
public abstract class BaseBrowserAction {

    /** The browser activity that received the request; null when a fragment received it. */
    protected BaseBrowserActivity activity;
    /** The browser fragment that received the request; null when an activity received it. */
    protected BaseBrowserFragment fragment;
    /** The request's parameters (query of the URL or fields of the bridge call). */
    protected Map<String, String> params;

    /**
     * Second names for the same host and parameters, set together with activity, fragment and
     * params in the constructors; the host that was not passed stays null under both names.
     */
    protected BaseBrowserActivity mActivity;
    protected BaseBrowserFragment mFragment;
    protected Map<String, String> mParams;

    public BaseBrowserAction(BaseBrowserActivity activity, Map<String, String> params) {
        this.activity = activity;
        this.mActivity = activity;
        setParams(params);
    }

    public BaseBrowserAction(BaseBrowserFragment fragment, Map<String, String> params) {
        this.fragment = fragment;
        this.mFragment = fragment;
        setParams(params);
    }

    private void setParams(Map<String, String> params) {
        // A null map becomes an empty one, so actions can call get without a null check; params
        // and mParams then hold the same map object, so a change made through one shows through
        // the other.
        this.params = params != null ? params : new HashMap<String, String>();
        this.mParams = this.params;
    }

    /**
     * Runs the action. By default it runs {@link #handle()}.
     */
    public void execute() {
        handle();
    }

    /**
     * The action's work, for actions written in the handle form.
     */
    public void handle() {
    }

    /**
     * The title the action gives the page, or null to keep the page's own.
     */
    public abstract String getTitle();

    public String getSubtitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    /**
     * A page the action asks the browser to load instead, or null.
     */
    public String getUrl() {
        return null;
    }
}
