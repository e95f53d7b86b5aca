package com.brabenia.base;

/**
 * Base of the V1 screens that host fragments; the same four set-up steps as CdBaseActivity.
 */
public abstract class CdBaseFragmentActivity extends CdBaseActivity {
}
