package com.valbetro.mvm.activity;

/**
 * The hub under the launcher's name: MainActivity extends H2, and nothing else starts
 * A010_HubActivity, so the launcher runs the hub's start chain.
 */
public class H2 extends A010_HubActivity {
}
