/*
 * Plain data holder for an order result: a status code, an error text, and a nested DataBean with
 * the trade details and their amounts in AmountBean. Each class only stores and returns values,
 * with no checks and no conversion. Object fields stay null and int fields stay 0 until they are
 * set, so callers must handle a missing data block or a missing amount. The nested fields use
 * names that begin with a capital letter, and the accessors map each one by name.
 */
package com.zendalia.chal_zhuyue.pay.entity;

public class H5OrderEntity {

    /**
     * An int, so it reads 0 when no code has been set.
     */
    private int code;
    /**
     * Null until set; callers must check it before reading any trade detail.
     */
    private DataBean data;
    /**
     * Kept alongside code and data; nothing here links it to the value of code.
     */
    private String err;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    /**
     * Trade details of the order; each String is stored as given, so state, type and time need no
     * set format here.
     */
    public static class DataBean {

        private String TradeStateDesc;
        private String TransactionId;
        private String TradeType;
        private String TradeState;
        private String SuccessTime;
        /**
         * Null until set, so the amounts may be missing even when the rest of the block is filled.
         */
        private AmountBean Amount;
        private String OutTradeNo;

        public String getTransactionId() {
            return TransactionId;
        }

        public void setTransactionId(String transactionId) {
            TransactionId = transactionId;
        }


        public String getTradeType() {
            return TradeType;
        }

        public void setTradeType(String tradeType) {
            TradeType = tradeType;
        }

        public String getTradeState() {
            return TradeState;
        }

        public void setTradeState(String tradeState) {
            TradeState = tradeState;
        }

        public String getTradeStateDesc() {
            return TradeStateDesc;
        }

        public void setTradeStateDesc(String tradeStateDesc) {
            TradeStateDesc = tradeStateDesc;
        }

        public String getSuccessTime() {
            return SuccessTime;
        }

        public void setSuccessTime(String successTime) {
            SuccessTime = successTime;
        }

        public AmountBean getAmount() {
            return Amount;
        }

        public void setAmount(AmountBean amount) {
            Amount = amount;
        }

        public String getOutTradeNo() {
            return OutTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            OutTradeNo = outTradeNo;
        }


        /**
         * Holds two amounts, each with its own currency string; neither is converted or compared
         * to the other here.
         */
        public static class AmountBean {
            /**
             * Plain ints with no unit attached, so reading Total needs Currency, and PayerTotal
             * needs PayerCurrency.
             */
            private int Total;
            private String Currency;
            private int PayerTotal;
            private String PayerCurrency;

            public int getTotal() {
                return Total;
            }

            public void setTotal(int total) {
                Total = total;
            }

            public int getPayerTotal() {
                return PayerTotal;
            }

            public void setPayerTotal(int payerTotal) {
                PayerTotal = payerTotal;
            }

            public String getCurrency() {
                return Currency;
            }

            public void setCurrency(String currency) {
                Currency = currency;
            }

            public String getPayerCurrency() {
                return PayerCurrency;
            }

            public void setPayerCurrency(String payerCurrency) {
                PayerCurrency = payerCurrency;
            }
        }
    }
}
