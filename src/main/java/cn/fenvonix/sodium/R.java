package cn.fenvonix.sodium;

public final class R {
    private R() {
    }
}
