/*
 * Drives red-packet sending and transfers through an inner MainPresenter. showRedPacket or
 * showSendSuccess stores the packet and fetches the wallet. onWalletLoaded then checks the group
 * or personal limit and picks a pay type through choosePayType, routePay or assignPayTypes before
 * reporting to the view. sendPacket and transfer ask the model for an id only when pendingToken is
 * empty, so a retry after a failed attempt reuses the same id, and the success callbacks clear it.
 * Failure callbacks map error codes to numeric message types, and packetInfo is shared state that
 * the callbacks read.
 */
package com.easemob.redpacketsdk.presenter2;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.contract.RedPacketSendContract;
import com.easemob.redpacketsdk.presenter.MainPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class PacketSendPresenter extends BasePresenter<RedPacketSendContract.RedPacketSendCallback> implements MainPresenter.MainView, RedPacketSendContract.RedPacketSendView<RedPacketSendContract.RedPacketSendCallback> {

    private MainPresenter sendModel;
    /**
     * The packet being processed. It is replaced by each entry call and read by later callbacks
     * such as onWalletLoaded, onIdGenerated and the failure handlers, so one of those entry calls
     * must run first.
     */
    private RedPacketInfo packetInfo;
    // 是否是群红包的标识
    private boolean isGroupPacket;
    // 当前待发送的红包id ，用于服务器掉单的时候防止重复发送
    private String pendingToken;
    private String networkErrorMsg;
    /**
     * Takes the amount as %1$s and is filled with packetInfo.moneyAmount when the packet carries a
     * card id.
     */
    private String payFailMsgFormat;

    public PacketSendPresenter(){
        sendModel = new MainPresenter();
        // Starts as a personal packet. Only showSendSuccess sets it to true and nothing here
        // resets it, so later wallet loads on the same instance are checked against the group
        // limit.
        isGroupPacket = false;
        networkErrorMsg = "网络异常，红包发送失败，请稍后重试。";
        payFailMsgFormat = "网络异常，红包发送失败。支付的%1$s元已存入零钱，可下次发送时使用。";
        sendModel.attachView(this);
    }

    @Override
    public void changeDevice() {
        sendModel.changeDevice();
    }

    /**
     * 发送红包:第一步，查询零钱余额，返回支付信息
     * @param packetInfo 开发者传入的红包的关键信息
     */
    @Override
    public void showRedPacket(RedPacketInfo packetInfo) {
        // Leaves isGroupPacket as it is; the wallet result arrives in onWalletLoaded.
        this.packetInfo = packetInfo;
        sendModel.fetchWallet();
    }

    /**
     * 零钱余额查询返回信息
     * @param info 零钱余额信息
     */
    @Override
    public void onWalletLoaded(PayInfo info) {
        try {
            // moneyAmount is parsed as a decimal string; a null or non-numeric value throws and
            // ends in the catch at the bottom.
            double pakcetAmount = Double.valueOf(packetInfo.moneyAmount);

            // The balance is used as the change ceiling: if it is zero or below the amount, change
            // cannot be used further down.
            double singleDayLimit = info.balance;//获取单笔限额
            boolean sendEnable = info.hasBoundCard;
            ArrayList<PayTypeInfo> payTypeInfos = info.bankCardList;//获取支付通道信息(list)
            // A null card list throws here and is reported through the catch.
            int payTypeCount = payTypeInfos.size();
            // Runs before the limit checks, so the Alipay and WeChat availability flags are
            // already on info whenever it reaches the view.
            updatePayFlags(info, pakcetAmount);

            if (isGroupPacket) {
                //======================================================================
                //                                                       群红包处理
                //======================================================================
                //群红包限额单独判断
                info.groupPacket = true;
                // Limit results go to onPayInfoLoaded: 3 when the limit is zero, 2 when it is
                // below the amount. For example, groupLimit 200 with amount 250 gives 2.
                if (info.groupLimit == 0) {
                    view.onPayInfoLoaded(3, info);
                    return;
                }
                if (info.groupLimit < pakcetAmount) {
                    view.onPayInfoLoaded(2, info);
                    return;
                }
            } else {
                //======================================================================
                //                                                       个人红包处理
                //======================================================================
                if (info.personalLimit == 0) {
                    view.onPayInfoLoaded(3, info);
                    return;
                }
                if (info.personalLimit < pakcetAmount) {
                    view.onPayInfoLoaded(2, info);
                    return;
                }
            }
            // Change covers the packet when the balance is non-zero and not below the amount.
            // Balance 50 with amount 30 takes this branch; balance 20 or 0 goes to the else
            // branch.
            if (singleDayLimit != 0 && !(pakcetAmount > singleDayLimit)) {
                info.changeAvailable = true;
                info.payType = 0;
                // With a pay password and a bound card, choosePayType keeps payType 0 because
                // change is available, and assignPayTypes then calls onRedPacketPaid. Without a
                // card, the view is told directly to pay from change.
                if (info.hasPayPassword) {
                    if (sendEnable) {
                        choosePayType(info, pakcetAmount, payTypeInfos, payTypeCount, -1);
                    } else {
                        view.onRedPacketPaid(packetInfo, info);
                    }
                } else {
                    // Without a pay password, a password is required only when the amount is above
                    // freeLimit. With freeLimit 10, amount 10 needs none and 10.01 needs one.
                    if (info.freeLimit < pakcetAmount) {
                        info.pwdRequired = true;
                    } else {
                        info.pwdRequired = false;
                    }
                    view.onRedPacketSent(packetInfo, info);
                }
            } else {
                info.changeAvailable = false;

                // Passed to onRedPacketPaidWithStatus: 1 when a positive balance is below the
                // amount, 0 when the balance is zero, otherwise -1 (for example with a negative
                // balance).
                int friendWalletStatus = -1;

                if (sendEnable) {
                    choosePayType(info, pakcetAmount, payTypeInfos, payTypeCount, -1);
                } else {
                    if (pakcetAmount > singleDayLimit && singleDayLimit > 0)
                        friendWalletStatus = 1;
                    else if (singleDayLimit == 0)
                        friendWalletStatus = 0;
                    routePay(info, packetInfo, friendWalletStatus);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any runtime failure in this decision, including parse errors, is reported as a
            // result with a fixed prefix instead of being thrown further.
            view.onResultReceived("exception error :", "exception error :"+e.getMessage());
        }
    }


    /**
     * A channel is marked usable only when it is enabled and its limit is non-zero and at least
     * the amount. A disabled channel keeps its available flag as it arrived. A limit of 100 is
     * usable for amount 100 but not for 100.01.
     */
    private void updatePayFlags(PayInfo info, double pakcetAmount) {
        if (info.aliPayEnabled) {
            double alipayLimit = Double.valueOf(info.aliPayLimit);
            if (alipayLimit == 0 || alipayLimit < pakcetAmount) {
                info.aliPayAvailable = false;
            } else {
                info.aliPayAvailable = true;
            }
        }
        if (info.wxPayEnabled) {
            double wxpayLimit = Double.valueOf(info.wxPayLimit);
            if (wxpayLimit == 0 || wxpayLimit < pakcetAmount) {
                info.wxPayAvailable = false;
            } else {
                info.wxPayAvailable = true;
            }
        }
    }

    //根据业务配置，用户设置选择对应的支付方式
    private void choosePayType(PayInfo info, double pakcetAmount, ArrayList<PayTypeInfo> payTypeInfos, int payTypeCount, int wallet) {
        // payType codes set here: 0 for change, 1 for the card list, 3 for Alipay, 4 for WeChat
        // Pay. When getDefaultPayType returns -1, the server order or a fixed Alipay, WeChat, card
        // fallback decides. Otherwise change wins if usable, then the configured 4 or 3 if that
        // channel is available, else the card list.
        if (RedPacketConfig.getInstance().getDefaultPayType() == -1) {
            if (info.changeAvailable) { //零钱可用时默认优先选择零钱支付
                info.payType = 0;
                assignPayTypes(info, pakcetAmount, payTypeInfos, payTypeCount, wallet);
            } else {
                // Walks the server's order and stops at the first usable entry. An unavailable
                // Alipay or WeChat entry is skipped, and "JdPay" is taken whenever it is reached.
                ArrayList<String> payTypes = info.payTypeOrder;

                // 零钱不可用
                if (payTypes != null && payTypes.size() > 0) {
                    //根据可用的支付类型的排序，优先选择在可用支付类型的第一项
                    for (int i = 0; i < payTypes.size(); i++) {
                        String payType = payTypes.get(i);
                        if (info.aliPayAvailable && payType.equals("AliPay")) {
                            info.payType = 3;
                            view.onRedPacketSent(packetInfo, info);
                            return;
                        } else if (info.wxPayAvailable && payType.equals("WxPay")) {
                            info.payType = 4;
                            view.onRedPacketSent(packetInfo, info);
                            return;
                        } else if (payType.equals("JdPay")) {
                            info.payType = 1;
                            assignPayTypes(info, pakcetAmount, payTypeInfos, payTypeCount, wallet);
                            return;
                        }
                    }
                } else {
                    // With no server order, the fixed preference is Alipay, then WeChat Pay, then
                    // the card list.
                    if (info.aliPayAvailable) {
                        info.payType = 3;
                        view.onRedPacketSent(packetInfo, info);
                    } else if (info.wxPayAvailable) {
                        info.payType = 4;
                        view.onRedPacketSent(packetInfo, info);
                    } else {
                        info.payType = 1;
                        assignPayTypes(info, pakcetAmount, payTypeInfos, payTypeCount, wallet);
                    }
                }
            }
        } else {
            // Change still takes priority over the configured default whenever it covers the
            // amount.
            if (info.changeAvailable) {
                info.payType = 0;
                assignPayTypes(info, pakcetAmount, payTypeInfos, payTypeCount, wallet);
            } else if (RedPacketConfig.getInstance().getDefaultPayType() == 4 && info.wxPayAvailable) {
                info.payType = 4;
                view.onRedPacketSent(packetInfo, info);
            } else if (RedPacketConfig.getInstance().getDefaultPayType() == 3 && info.aliPayAvailable) {
                info.payType = 3;
                view.onRedPacketSent(packetInfo, info);
            } else {
                info.payType = 1;
                assignPayTypes(info, pakcetAmount, payTypeInfos, payTypeCount, wallet);
            }
        }
    }

    /**
     * Reached only when no card is bound and change cannot cover the amount, so only Alipay or
     * WeChat Pay can be chosen. Otherwise onRedPacketPaidWithStatus receives friendWalletStatus.
     */
    private void routePay(PayInfo info, RedPacketInfo packetInfo, int friendWalletStatus) {
        if (RedPacketConfig.getInstance().getDefaultPayType() == -1) {
            ArrayList<String> payTypes = info.payTypeOrder;
            if (payTypes != null && payTypes.size() > 0) {
                for (int i = 0; i < payTypes.size(); i++) {
                    // JdPay entries are skipped because this path is only taken without a bound
                    // card.
                    if (!payTypes.get(i).equals("JdPay")) {
                        if (info.aliPayAvailable && payTypes.get(i).equals("AliPay")) {
                            info.payType = 3;
                            view.onRedPacketSent(packetInfo, info);
                            break;
                        } else if (info.wxPayAvailable && payTypes.get(i).equals("WxPay")) {
                            info.payType = 4;
                            view.onRedPacketSent(packetInfo, info);
                            break;
                        }
                    }
                }
                if (!(info.aliPayAvailable || info.wxPayAvailable)) {
                    view.onRedPacketPaidWithStatus(packetInfo, info, friendWalletStatus);
                }
            } else {
                if (info.aliPayAvailable) {
                    info.payType = 3;
                    view.onRedPacketSent(packetInfo, info);
                } else if (info.wxPayAvailable) {
                    info.payType = 4;
                    view.onRedPacketSent(packetInfo, info);
                } else {
                    view.onRedPacketPaidWithStatus(packetInfo, info, friendWalletStatus);
                }
            }
        } else {
            // With a configured default, only that channel is tried; there is no fallback to the
            // other one.
            if (RedPacketConfig.getInstance().getDefaultPayType() == 4 && info.wxPayAvailable) {
                info.payType = 4;
                view.onRedPacketSent(packetInfo, info);
            } else if (RedPacketConfig.getInstance().getDefaultPayType() == 3 && info.aliPayAvailable) {
                info.payType = 3;
                view.onRedPacketSent(packetInfo, info);
            } else {
                view.onRedPacketPaidWithStatus(packetInfo, info, friendWalletStatus);
            }
        }
    }

    /**
     * Sets each card's jdAvailable by comparing its singleDayLimit with the amount.
     * maxPayTypeLimit is raised to the largest limit that is too small and is never lowered. When
     * wallet starts at -1, the first sufficient card becomes the wallet. Example: limits 100, 500,
     * 1000 with amount 300 make card 0 unavailable, maxPayTypeLimit at least 100, and wallet 1.
     */
    private void assignPayTypes(PayInfo info, double pakcetAmount, ArrayList<PayTypeInfo> payTypeInfos, int payTypeCount, int wallet) {
        ArrayList<PayTypeInfo> newPayTypeInfos = new ArrayList<>();
        for (int i = 0; i < payTypeCount; i++) {
            PayTypeInfo payTypeInfo = payTypeInfos.get(i);
            double payTypeLimit = Double.valueOf(payTypeInfo.singleDayLimit);
            if (payTypeLimit < pakcetAmount) {
				//这里设置单笔限额，用来计算超过各个支付类型的单笔限额
                if (payTypeLimit > info.maxPayTypeLimit) {
                    info.maxPayTypeLimit = payTypeLimit;
                }
                payTypeInfo.jdAvailable = false;
            } else {
                payTypeInfo.jdAvailable = true;
                if (wallet == -1) {
                    wallet = i;
                }
            }
			//重新组合支付方式列表，并且添加状态信息
            newPayTypeInfos.add(payTypeInfo);
        }
        info.bankCardList = newPayTypeInfos;
        // If no card is sufficient and the pay type is not change, the result is
        // onPayInfoLoaded(0). With change (payType 0), onRedPacketPaid is called even when no card
        // qualifies, and card details are copied only for an index inside the list.
        if (wallet == -1 && info.payType != 0) {
            view.onPayInfoLoaded(0, info);
        } else {
            if (wallet >= 0 && wallet < payTypeCount) {
                // The chosen card's details are copied onto info for the payment step.
                info.cardId = payTypeInfos.get(wallet).cardId;
                info.bankName = payTypeInfos.get(wallet).bankName;
                info.cardNo = payTypeInfos.get(wallet).cardNo;
                info.bankCode = payTypeInfos.get(wallet).bankCode;
                info.phone = payTypeInfos.get(wallet).phone;
            }
			//选择了优先级最高的支付方式
            view.onRedPacketPaid(packetInfo, info);
        }
    }

    /**
     * 请求失败
     * @param errorCode 返回code
     * @param errorMsg 返回说明
     */
    @Override
    public void onRequestFailed(String errorCode, String errorMsg) {
        view.onResultReceived(errorCode, errorMsg);
    }

    /**
     * 发送群红包，查询支付信息
     * @param packetInfo 开发者传入的红包的关键信息
     */
    @Override
    public void showSendSuccess(RedPacketInfo packetInfo) {
        // From here on, this instance treats every wallet result as a group packet.
        isGroupPacket = true;
        this.packetInfo = packetInfo;
        sendModel.fetchWallet();
    }

    /**
     * 获取红包id
     * @param token 获取token返回信息
     */
    @Override
    public void onPacketSent(String token) {
        // An empty token is ignored and pendingToken is kept. Otherwise the id reaches the view
        // and pendingToken is cleared, so the next send asks for a new id.
        if (!TextUtils.isEmpty(token)) {
            view.onInfoLoaded(token);
            pendingToken = null;
        }
    }

    /**
     * 发送红包失败（掉单处理）
     * @param errorCode token获取失败返回code
     * @param errorMsg token获取失败返回说明
     */
    @Override
    public void onPacketSendFailed(String errorCode, String errorMsg) {
        // An empty code is ignored. 101 triggers changeDevice, and 3003 and 3005 become statuses 5
        // and 6. Any other code becomes 8 for 1021, 10 for -100 and 9 otherwise, and goes to
        // dispatchError.
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("101")) {
                changeDevice();
            } else if (errorCode.equals("3003")) {
                view.onStatusReceived(5, errorMsg);
            } else if (errorCode.equals("3005")) {
                view.onStatusReceived(6, errorMsg);
            } else {
                int errorType = errorCode.equals("1021") ? 8 : errorCode.equals("-100") ? 10 : 9;
                dispatchError(errorType, errorMsg);
            }
        }
    }

    /**
     * 发送红包，已有待发送的token时复用该token
     * @param wallet 红包信息
     */
    @Override
    public void sendPacket(RedPacketInfo wallet) {
        packetInfo = wallet;
        // pendingToken survives a failed send, so a retry goes out with the same id. Only an empty
        // token leads to a new id request, and onIdGenerated then completes the send.
        if (TextUtils.isEmpty(pendingToken)) {
            sendModel.generateId();
        } else {
            packetInfo.redPacketId = pendingToken;
            sendModel.sendPacket(packetInfo);
        }
    }

    /**
     * 红包Token
     * @param token 红包Token
     */
    @Override
    public void onIdGenerated(String token) {
        packetInfo.redPacketId = token;
        // Stored before sending, so a failure before onPacketSent leaves it in place for the next
        // attempt.
        pendingToken = token;
        sendModel.sendPacket(packetInfo);
    }

    /**
     * 转账失败
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    @Override
    public void onTransferFailed(String errorCode, String errorMsg) {
        // Same mapping as onPacketSendFailed but without the -100 case: 1021 gives 8 and every
        // other code gives 9, sent to onWarningReceived instead of dispatchError.
        int msgType;
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("101")) {
                changeDevice();
            } else if (errorCode.equals("3003")) {
                view.onStatusReceived(5, errorMsg);
            } else if (errorCode.equals("3005")) {
                view.onStatusReceived(6, errorMsg);
            } else {
                msgType = errorCode.equals("1021") ? 8 : 9;
                view.onWarningReceived(msgType, errorMsg);
            }
        }
    }

    /**
     * 转账成功
     * @param token 转账返回信息
     */
    @Override
    public void onTransferred(String token) {
        if (!TextUtils.isEmpty(token)) {
            // The transfer result goes to onErrorReceived; an empty token leaves pendingToken set
            // for reuse.
            view.onErrorReceived(token);
            pendingToken = null;
        }
    }

    /**
     * 转账，已有待发送的token时复用该token
     * @param packetInfo 开发者传入的红包的关键信息
     */
    @Override
    public void transfer(RedPacketInfo packetInfo) {
        this.packetInfo = packetInfo;
        if (TextUtils.isEmpty(pendingToken)) {
            // Same reuse rule as sendPacket, but for transfers.
            sendModel.requestTransferTicket();
        } else {
            // pendingToken is shared with sendPacket, so a token left by either flow is reused
            // here.
            packetInfo.redPacketId = pendingToken;
            sendModel.transfer(packetInfo);
        }
    }

    /**
     * 转账Token
     * @param token 转账Token
     */
    @Override
    public void onTicketIssued(String token) {
        packetInfo.redPacketId = token;
        // Transfer counterpart of onIdGenerated: the token is kept until onTransferred clears it.
        pendingToken = token;
        sendModel.transfer(packetInfo);
    }

    /**
     * 支付记录查询
     * @param errorCode 支付记录查询错误码
     * @param errorMsg 支付记录查询内容
     */
    @Override
    public void onRecordsFailed(String errorCode, String errorMsg) {
        int msgType;
        if (!TextUtils.isEmpty(errorCode)) {
            // Only code 3011 gets its own handling. Without a card id it uses the network message
            // with type 11. With a card id it uses payFailMsgFormat with type 9, so moneyAmount
            // "8.88" fills %1$s. Any other or empty code gives type 7 with the server's message.
            if (errorCode.equals("3011")) {
                if (TextUtils.isEmpty(packetInfo.cardId)) {
                    msgType = 11;
                    errorMsg = networkErrorMsg;
                } else {
                    //支付记录查询返回失败
                    errorMsg = String.format(payFailMsgFormat, packetInfo.moneyAmount);
                    msgType = 9;
                    view.onFailureReceived(msgType, errorMsg);
                    return;
                }
            } else {
                msgType = 7;
            }
        } else {
            msgType = 7;
        }
        view.onFailureReceived(msgType, errorMsg);
    }

    @Override
    public void onIdGenerateFailed(String errorCode, String errorMsg) {
        int msgType;
        String failMsg;
        // The server's code and message are not used; only whether packetInfo carries a card id
        // decides between type 11 and type 9.
        if (TextUtils.isEmpty(packetInfo.cardId)) {
            failMsg = networkErrorMsg;
            msgType = 11;
        } else {
            failMsg = String.format(payFailMsgFormat, packetInfo.moneyAmount);
            msgType = 9;
        }
        view.onFailureReceived(msgType, failMsg);
    }

    @Override
    public void onTicketFailed(String errorCode, String errorMsg) {
        int msgType;
        String failMsg;
        // Transfer counterpart of onIdGenerateFailed, using transfer-worded messages and
        // onWarningReceived.
        if (TextUtils.isEmpty(packetInfo.cardId)) {
            failMsg = "网络异常，转账发送失败，请稍后重试。";
            msgType = 11;
        } else {
            failMsg = String.format("网络异常，转账发送失败。支付的%1$s元已存入零钱，可下次发送时使用。", packetInfo.moneyAmount);
            msgType = 9;
        }
        view.onWarningReceived(msgType, failMsg);
    }

    @Override
    public void onTicketRetrieved(String errorCode, String errorMsg) {
        view.onErrorWithDetail(errorCode, errorMsg);
    }

    @Override
    public void onLogFailed(String errorCode, String errorMsg) {
        // 1025 maps to type 12 and any other code to 7; errorCode must not be null, since equals
        // is called on it.
        if (errorCode.equals("1025")) {
            view.onFailureReceived(12, errorMsg);
        } else {
            view.onFailureReceived(7, errorMsg);
        }
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        // The inner model is always fully detached, whatever detach says.
        sendModel.clearView(true);
    }

    @Override
    public void logPageView() {
        sendModel.logPageView();
    }

    /******************************************平台支付Token错误进行分流处理***********************************************
     * @param errorType  错误类型
     * @param errorMsg   错误信息
     *
     */
    private void dispatchError(int errorType, String errorMsg) {
        // Type 10 checks the pay records for pendingToken with offset 0 and length 12; types 8
        // (identity check) and 9 go to the view.
        if (errorType == 10) {
            loadRecords(pendingToken, 0, 12);
        } else if (errorType == 8 || errorType == 9) {
            // onPacketSendFailed only passes 8, 9 or 10 here, so no other type reaches this point.
            view.onFailureReceived(errorType, errorMsg);
        }
    }

    /**
     * 检查支付状态接口
     * @param tokenId 失败后生成的tokenID
     * @param offset 起始位置
     * @param length 条数
     */
    @Override
    public void loadRecords(String tokenId, int offset, int length) {
        // Only forwards the call; the outcome comes back through onRecordsLoaded or
        // onRecordsFailed.
        sendModel.loadRecords(tokenId, offset, length);
    }

    /**
     * 检查支付状态接口返回结果
     * @param recordInfo 支付状态检查返回的结果
     */
    @Override
    public void onRecordsLoaded(HashMap<String, Object> recordInfo) {
        String errorMsg;
        int errorType;
        // The record map is not inspected; only the presence of a card id decides between type 11
        // and type 9.
        if (TextUtils.isEmpty(packetInfo.cardId)) {
            errorMsg = "网络异常，红包发送失败。红包金额将在24小时后退回到零钱，请注意查收。";
            errorType = 11;
        } else {
            errorMsg = "网络异常，红包发送失败。红包金额将在24小时后退回到零钱，请注意查收。";
            errorType = 9;
        }
        view.onFailureReceived(errorType, errorMsg);
    }

}
