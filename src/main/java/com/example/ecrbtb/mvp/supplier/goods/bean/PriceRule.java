/*
 * One price tier of a goods, sortable by its start quantity. MaxQuantity has its own Gson adapter.
 * It writes whole numbers without a fraction or exponent, so the open-end value appears as the
 * plain digits that later code replaces. It reads an empty string back as that open end.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import android.support.annotation.NonNull;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * 阶梯价: from MinQuantity on, up to MaxQuantity, the price is Price (and Integral points).
 * Sorted ascending by MinQuantity. Serializable for CommonUtils.listDeepCopy.
 */
public class PriceRule implements Comparable<PriceRule>, Serializable {

    @Expose
    public int Id;

    @Expose
    public double MinQuantity;

    /**
     * Integer.MAX_VALUE marks the open end ("以上"). It is written as a whole number, so that
     * GoodsBiz can replace the text 2147483647 by "" before sending.
     */
    @Expose
    @JsonAdapter(WholeNumberAdapter.class)
    public double MaxQuantity;

    @Expose
    public double Price;

    @Expose
    public int Integral;

    /**
     * Only MinQuantity is compared, so two tiers with the same start compare as equal; equals is
     * not overridden.
     */
    @Override
    public int compareTo(@NonNull PriceRule o) {
        return Double.compare(MinQuantity, o.MinQuantity);
    }

    /**
     * Writes whole values without a fraction or exponent (2147483647, not 2.147483647E9); reads a
     * number, or "" (the open end) as Integer.MAX_VALUE.
     */
    public static class WholeNumberAdapter extends TypeAdapter<Double> {

        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else if (value == Math.rint(value) && Math.abs(value) < 1e15) {
                out.value(value.longValue());
            } else {
                out.value(value.doubleValue());
            }
        }

        @Override
        public Double read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // nextString also accepts a numeric token, so both 10 and "10" read as 10.0; a
            // non-empty text that is not a number throws NumberFormatException.
            String text = in.nextString();
            return text.trim().isEmpty() ? (double) Integer.MAX_VALUE : Double.parseDouble(text);
        }
    }
}
