/*
 * Supplies the header names and key strings that the inherited sodium configuration reads. The
 * client and server public keys are fixed 64-character hex strings, sent under the x-client-pubkey
 * and x-server-pubkey names alongside matching nonce header names. The client secret key name, the
 * server secret key and the server secret key name are returned as null.
 */
package cn.fenvonix.flutter.plugin.request;

import com.cyredex.retail.bridge.sodium.DefaultSodiumConfig;

public class EasyWorkSodiumConfig extends DefaultSodiumConfig {

    @Override
    public String getClientNonceName() {
        return "x-client-nonce";
    }

    @Override
    public String getClientPublicKey() {
        return "a83bbb0849c612359ac96d950d10a19f79e65e24c9d506b04ecf6eab5ed66f2f";
    }

    @Override
    public String getClientPublicKeyName() {
        return "x-client-pubkey";
    }

    @Override
    public String getClientSecretKey() {
        return "YOUR_CLIENT_SECRET_KEY";
    }

    @Override
    public String getClientSecretKeyName() {
        return null;
    }

    @Override
    public String getServerNonceName() {
        return "x-server-nonce";
    }

    @Override
    public String getServerPublicKey() {
        return "5116b4433193568bf77c0a036f7cbe2476bd4701d7c2083bb8f397c56ee83256";
    }

    @Override
    public String getServerPublicKeyName() {
        return "x-server-pubkey";
    }

    @Override
    public String getServerSecretKey() {
        return null;
    }

    @Override
    public String getServerSecretKeyName() {
        return null;
    }
}
