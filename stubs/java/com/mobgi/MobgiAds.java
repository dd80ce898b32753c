// Stand-in for platform "2"'s (com.mobgi) ads class: only the finish state of a dismissal.
package com.mobgi;

public class MobgiAds {

    public enum FinishState {
        COMPLETED
    }
}
