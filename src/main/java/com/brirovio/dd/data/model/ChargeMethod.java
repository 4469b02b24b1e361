package com.brirovio.dd.data.model;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * A way to recharge: name, whether it is marked hot, and either Google Play (gpChannel, with the
 * store's product details filled in by the app) or the catalogs of another channel.
 */
public class ChargeMethod {
    private String name;
    private boolean hot;
    private boolean gpChannel;
    private List<ProductDetails> gpSkuDetails;
    private List<ChargeCatalog> catalogs;

    public ChargeMethod() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isGpChannel() {
        return gpChannel;
    }

    public void setGpChannel(boolean gpChannel) {
        this.gpChannel = gpChannel;
    }

    public List<ProductDetails> getGpSkuDetails() {
        return gpSkuDetails;
    }

    public void setGpSkuDetails(List<ProductDetails> gpSkuDetails) {
        this.gpSkuDetails = gpSkuDetails;
    }

    public List<ChargeCatalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<ChargeCatalog> catalogs) {
        this.catalogs = catalogs;
    }

    /**
     * An offer of a channel: diamonds (amount, as shown), price and currency.
     */
    public static class ChargeCatalog {
        private String productId;
        private String amount;
        private String price;
        private String currency;

        public ChargeCatalog() {
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }
}
