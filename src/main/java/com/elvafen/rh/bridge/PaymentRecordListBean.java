/*
 * Models one page of payment records: a total count, a limit and the rows returned, each row a
 * bill with its id, amount, pay time, room address and invoice flag. RowsBean also carries an
 * isChoose flag that is not among the sample keys, so it stays false unless setChoose is called.
 */
package com.elvafen.rh.bridge;

import java.util.List;

public class PaymentRecordListBean {

    /**
     * total : 3
     * limit : 10
     * rows : [{"bid":7199,"bill_amount":"0.01","bill_paytime":1549518547,"room_address":"4号楼2单元1层102","invoice_statu":1},{"bid":7203,"bill_amount":"60.00","bill_paytime":1549518754,"room_address":"4号楼2单元1层102","invoice_statu":1},{"bid":7208,"bill_amount":"0.02","bill_paytime":1549518802,"room_address":"4号楼2单元1层102","invoice_statu":1}]
     */

    private int total;
    /**
     * total and limit are primitive ints, so missing values read as 0; the sample shows total 3
     * and limit 10 with three rows returned.
     */
    private int limit;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        /**
         * bid : 7199
         * bill_amount : 0.01
         * bill_paytime : 1549518547
         * room_address : 4号楼2单元1层102
         * invoice_statu : 1
         */

        private int bid;
        /**
         * The amount arrives as text such as 0.01 or 60.00; parse it, for example with BigDecimal,
         * before adding amounts so the two decimals stay exact.
         */
        private String bill_amount;
        private long bill_paytime;
        private String room_address;
        private int invoice_statu;
        private boolean isChoose;

        public int getInvoice_statu() {
            return invoice_statu;
        }

        public void setInvoice_statu(int invoice_statu) {
            this.invoice_statu = invoice_statu;
        }

        /**
         * The getter isChoose and setter setChoose follow the boolean bean pattern, so bean-style
         * tools see a property named choose while the field itself is isChoose.
         */
        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        public String getBill_amount() {
            return bill_amount;
        }

        public void setBill_amount(String bill_amount) {
            this.bill_amount = bill_amount;
        }


        public int getBid() {
            return bid;
        }

        public void setBid(int bid) {
            this.bid = bid;
        }

        public String getRoom_address() {
            return room_address;
        }

        public void setRoom_address(String room_address) {
            this.room_address = room_address;
        }


        public long getBill_paytime() {
            return bill_paytime;
        }

        public void setBill_paytime(long bill_paytime) {
            this.bill_paytime = bill_paytime;
        }
    }
}
