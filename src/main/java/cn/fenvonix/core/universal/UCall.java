/*
 * A Call that uses UPerform, so requests produce their results locally instead of through a
 * network client.
 */
package cn.fenvonix.core.universal;

import cn.fenvonix.core.Call;

public class UCall extends Call {

    public UCall() {
        super();
        setPerform(new UPerform());
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
