package cn.fenvonix.widget.address;

import java.util.List;

/**
 * Supplies the AddressSelector's lists; each answer may arrive on any thread.
 */
public interface AddressProvider {
    void provideProvinces(AddressReceiver<AddressModel> receiver);

    void provideCities(int provinceId, AddressReceiver<AddressModel> receiver);

    void provideAreas(int cityId, AddressReceiver<AddressModel> receiver);

    interface AddressReceiver<T> {
        void send(List<T> data);
    }
}
