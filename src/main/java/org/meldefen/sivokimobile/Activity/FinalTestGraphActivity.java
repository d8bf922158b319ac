package org.meldefen.sivokimobile.Activity;

/**
 * The graph of a final test: the same screen as FullLengthTestGraphActivity.
 */
public class FinalTestGraphActivity extends FullLengthTestGraphActivity {
}
