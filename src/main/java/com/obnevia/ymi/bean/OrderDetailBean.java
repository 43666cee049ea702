/*
 * Holds a list of order records, each an OrderArrBean made of plain fields with getters and
 * setters and no logic. Nothing is computed or checked here: prices, times, identifiers and status
 * codes stay strings exactly as set, so callers parse and interpret them. The list and every
 * string field start as null, and showstatus starts as 0, until they are set.
 */
package com.obnevia.ymi.bean;

import java.util.List;

public class OrderDetailBean {


    /**
     * The whole order list is null until setOrderArr is called, so callers must check for null
     * before iterating. The setter stores the list it receives by reference, so later changes made
     * through either reference show up in both places.
     */
    private List<OrderArrBean> orderArr;


    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public List<OrderArrBean> getOrderArr() {
        return orderArr;
    }

    public void setOrderArr(List<OrderArrBean> orderArr) {
        this.orderArr = orderArr;
    }


    /**
     * Static, so instances can be created without an enclosing OrderDetailBean. Only the implicit
     * no-argument constructor exists, so every field starts unset and must be filled through the
     * setters.
     */
    public static class OrderArrBean {

        /**
         * sendtime, ordertime, paytime, begintime, bendtime and bdrawbacktime are all free text in
         * whatever format was supplied. No parsing is done here, and nothing checks that the times
         * follow one another in order.
         */
        private String sendtime;
        /**
         * oid, ptid, easeid and ordercode are separate string identifiers. Nothing here checks
         * that they are present, unique or consistent with one another.
         */
        private String oid;
        /**
         * Buyer and seller are each held as a phone-number string. The two are neither validated
         * nor compared with each other.
         */
        private String buyphonenum;
        private String ptid;
        private String easeid;
        private String salephonenum;
        /**
         * These names also appear as fields of TechBean, but the two classes are not linked: an
         * order keeps its own values and is not updated when a TechBean changes.
         */
        private String techmodel;
        private String techname;
        /**
         * Prices are strings, so a value such as "12.50" must be parsed by the caller. singleprice
         * and totalprice sit beside nowsingleprice and nowtotalprice, and no rule here ties one
         * pair to the other or derives a total from a unit price and a duration.
         */
        private String singleprice;
        private String techprice;
        private String ordercode;
        private String orderbegintime;
        private String orderposition;
        /**
         * orderduration and spantime are both text, and neither is converted to a number or
         * checked against the other.
         */
        private String orderduration;
        private String spantime;
        private String nowsingleprice;
        private String totalprice;
        private String nowtotalprice;
        private String techphotourl;
        private String techlabel;
        private String ordertime;
        private String paytime;
        private String begintime;
        private String bendtime;
        private String message;
        private String paymethod;
        /**
         * status, drawback, dispute, bevaluated and sevaluated are strings, so checks against them
         * must use equals rather than ==. A field that was never set is null, which fails any
         * equals call made on it.
         */
        private String status;
        private String drawback;
        private String dispute;
        private String bevaluated;
        private String sevaluated;
        /**
         * The only numeric field. When never set it reads 0, not null, so an absent value cannot
         * be told apart from a real 0.
         */
        private int showstatus;

        /**
         * A chosen cancel reason and a free-text alternative, following the same pairing as the
         * reason fields below. Either one can be null independently of the other.
         */
        private String bcancelreason;
        private String bothercancelreason;

        private String bdrawbackreason;//买家退款原因
        private String botherdrawbackreason;//用户输入自定义退款原因

        private String bdrawbacktime;//申请退款时间

        private String bdisputereason;//买家争议原因
        private String botherdisputereason;//用户自定义争议原因


        private String breportreason;//买家投诉原因
        private String botherreportreason;//用户自定义投诉原因

        private String srefuseorderreason;//技师拒接订单原因
        private String sotherrefuseorderreason;//技师自定义拒绝订单原因

        private String srefusedrawbackreason;//技师拒绝退款原因
        private String sotherrefusedrawbackreason;//技师自定义拒绝退款原因

        /**
         * Each getter in this class returns the stored value, which is null until set. Each setter
         * overwrites its field without any check, so passing null clears it.
         */
        public String getSendtime() {
            return sendtime;
        }

        public void setSendtime(String sendtime) {
            this.sendtime = sendtime;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getPtid() {
            return ptid;
        }

        public void setPtid(String ptid) {
            this.ptid = ptid;
        }

        public String getSalephonenum() {
            return salephonenum;
        }

        public void setSalephonenum(String salephonenum) {
            this.salephonenum = salephonenum;
        }

        public String getTechmodel() {
            return techmodel;
        }

        public void setTechmodel(String techmodel) {
            this.techmodel = techmodel;
        }

        public String getTechname() {
            return techname;
        }

        public void setTechname(String techname) {
            this.techname = techname;
        }

        public String getSpantime() {
            return spantime;
        }

        public void setSpantime(String spantime) {
            this.spantime = spantime;
        }

        public String getBuyphonenum() {
            return buyphonenum;
        }

        public void setBuyphonenum(String buyphonenum) {
            this.buyphonenum = buyphonenum;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public void setOrdercode(String ordercode) {
            this.ordercode = ordercode;
        }

        public String getOrderbegintime() {
            return orderbegintime;
        }

        public void setOrderbegintime(String orderbegintime) {
            this.orderbegintime = orderbegintime;
        }

        public String getOrderposition() {
            return orderposition;
        }

        public void setOrderposition(String orderposition) {
            this.orderposition = orderposition;
        }

        public String getOrderduration() {
            return orderduration;
        }

        public void setOrderduration(String orderduration) {
            this.orderduration = orderduration;
        }

        public String getSingleprice() {
            return singleprice;
        }

        public void setSingleprice(String singleprice) {
            this.singleprice = singleprice;
        }

        public String getNowsingleprice() {
            return nowsingleprice;
        }

        public void setNowsingleprice(String nowsingleprice) {
            this.nowsingleprice = nowsingleprice;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public String getNowtotalprice() {
            return nowtotalprice;
        }

        public void setNowtotalprice(String nowtotalprice) {
            this.nowtotalprice = nowtotalprice;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }

        public String getPaytime() {
            return paytime;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public String getBendtime() {
            return bendtime;
        }

        public void setBendtime(String bendtime) {
            this.bendtime = bendtime;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getPaymethod() {
            return paymethod;
        }

        public void setPaymethod(String paymethod) {
            this.paymethod = paymethod;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDrawback() {
            return drawback;
        }

        public void setDrawback(String drawback) {
            this.drawback = drawback;
        }

        public String getDispute() {
            return dispute;
        }

        public void setDispute(String dispute) {
            this.dispute = dispute;
        }

        public String getBevaluated() {
            return bevaluated;
        }

        public void setBevaluated(String bevaluated) {
            this.bevaluated = bevaluated;
        }

        public String getSevaluated() {
            return sevaluated;
        }

        public void setSevaluated(String sevaluated) {
            this.sevaluated = sevaluated;
        }

        /**
         * Returns 0 when setShowstatus was never called.
         */
        public int getShowstatus() {
            return showstatus;
        }

        public void setShowstatus(int showstatus) {
            this.showstatus = showstatus;
        }

        public String getBcancelreason() {
            return bcancelreason;
        }

        public void setBcancelreason(String bcancelreason) {
            this.bcancelreason = bcancelreason;
        }

        public String getBothercancelreason() {
            return bothercancelreason;
        }

        public void setBothercancelreason(String bothercancelreason) {
            this.bothercancelreason = bothercancelreason;
        }

        /**
         * The refund request time is separate from the refund reason pair. Setting a reason does
         * not fill it in, and setting it does not fill in a reason.
         */
        public String getBdrawbacktime() {
            return bdrawbacktime;
        }

        public void setBdrawbacktime(String bdrawbacktime) {
            this.bdrawbacktime = bdrawbacktime;
        }

        public String getBdrawbackreason() {
            return bdrawbackreason;
        }

        public void setBdrawbackreason(String bdrawbackreason) {
            this.bdrawbackreason = bdrawbackreason;
        }

        public String getBotherdrawbackreason() {
            return botherdrawbackreason;
        }

        public void setBotherdrawbackreason(String botherdrawbackreason) {
            this.botherdrawbackreason = botherdrawbackreason;
        }

        public String getBdisputereason() {
            return bdisputereason;
        }

        public void setBdisputereason(String bdisputereason) {
            this.bdisputereason = bdisputereason;
        }

        public String getBotherdisputereason() {
            return botherdisputereason;
        }

        public void setBotherdisputereason(String botherdisputereason) {
            this.botherdisputereason = botherdisputereason;
        }

        public String getBreportreason() {
            return breportreason;
        }

        public void setBreportreason(String breportreason) {
            this.breportreason = breportreason;
        }

        public String getBotherreportreason() {
            return botherreportreason;
        }

        public void setBotherreportreason(String botherreportreason) {
            this.botherreportreason = botherreportreason;
        }

        public String getSrefuseorderreason() {
            return srefuseorderreason;
        }

        public void setSrefuseorderreason(String srefuseorderreason) {
            this.srefuseorderreason = srefuseorderreason;
        }

        public String getSotherrefuseorderreason() {
            return sotherrefuseorderreason;
        }

        public void setSotherrefuseorderreason(String sotherrefuseorderreason) {
            this.sotherrefuseorderreason = sotherrefuseorderreason;
        }

        public String getSrefusedrawbackreason() {
            return srefusedrawbackreason;
        }

        public void setSrefusedrawbackreason(String srefusedrawbackreason) {
            this.srefusedrawbackreason = srefusedrawbackreason;
        }

        public String getSotherrefusedrawbackreason() {
            return sotherrefusedrawbackreason;
        }

        public void setSotherrefusedrawbackreason(String sotherrefusedrawbackreason) {
            this.sotherrefusedrawbackreason = sotherrefusedrawbackreason;
        }

        public String getTechphotourl() {
            return techphotourl;
        }

        public void setTechphotourl(String techphotourl) {
            this.techphotourl = techphotourl;
        }

        public String getTechprice() {
            return techprice;
        }

        public void setTechprice(String techprice) {
            this.techprice = techprice;
        }

        public String getTechlabel() {
            return techlabel;
        }

        public void setTechlabel(String techlabel) {
            this.techlabel = techlabel;
        }

        public String getEaseid() {
            return easeid;
        }

        public void setEaseid(String easeid) {
            this.easeid = easeid;
        }
    }
}
