package cn.fenvonix.widget.address;

/**
 * Receives the address picked; a level that was not picked is null.
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(AddressModel province, AddressModel city, AddressModel area);
}
