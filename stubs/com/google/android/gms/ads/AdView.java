package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner view, which the app only declares.
 */
public class AdView {
}
