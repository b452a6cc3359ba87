package com.my.peiyin;

import java.util.function.Supplier;

/**
 * Hands a fixed value to an SDK that asks for it later, e.g. the Android ID given to BDConvert
 * as its device-id supplier.
 */
public class ValueSupplier implements Supplier<String> {

    private final String value;

    public ValueSupplier(String value) {
        this.value = value;
    }

    @Override
    public String get() {
        return value;
    }
}
