/*
 * Shows the chat conversation list under a fixed header, extending the EaseUI conversation list;
 * the header holds system-notice, order-notice and customer-service entries. initView builds the
 * header and reads the service account id from the PersonalInfo preferences. loadConversationList
 * pulls that service conversation out of the list, shows its latest message in the header, and
 * returns the remaining non-empty conversations sorted newest first. Because the header sits at
 * list position 0, item clicks and context-menu actions subtract one from the position. When a
 * child page returns result code 100, the stored token is posted to the push-list endpoint. The
 * reply either fills the header's notice texts, times and unread dot, or, on a forbidden error,
 * clears the stored login and asks the user to log in again.
 */
package com.obnevia.ymi.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.NetUtils;
import com.obnevia.ymi.R;
import com.obnevia.ymi.db.ConversationRecordStore;
import com.obnevia.ymi.business.FindPassword;
import com.obnevia.ymi.business.Mainpage;
import com.obnevia.ymi.business.MineLogon;
import com.obnevia.ymi.business.OrderNotifyPage;
import com.obnevia.ymi.business.SystemNotifyPage;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.ui.ChatActivity;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConversationListFragment extends EaseConversationListFragment {

	/**
	 * Text view inside the error row added to errorItemContainer; onConnectionDisconnected writes
	 * the reason for the disconnection here.
	 */
	private TextView          networkErrorText;
	private View              systemMsgItem;
	private View              orderItem;
	private View              serviceItem;
	private Dialog            logoutDialog;
	/**
	 * initView overwrites this with the stored serviceid, or with an empty string when none is
	 * stored. It is the chat target of the service header entry.
	 */
	private String serviceId="service-account-id";

	/**
	 * Header row holding the notice entries; fetchPushList looks up its text and status views
	 * again each time a reply arrives.
	 */
	View headerView;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {

		// Uses the stock EaseUI conversation list layout; initView then adds the error row and the
		// header to it.
		return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
	}

	@Override
	protected void initView() {
		super.initView();

		LinearLayout footView = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
		errorItemContainer.addView(footView);
		networkErrorText = (TextView) footView.findViewById(R.id.tv_connect_errormsg);

		//接收并显示所有在线-客服消息
		SharedPreferences sp = getActivity().getSharedPreferences("PersonalInfo", getActivity().MODE_PRIVATE);
		// loadConversationList reads the same PersonalInfo key, so the header entry and the
		// filtering of the list refer to the same conversation.
		serviceId = sp.getString("serviceid", "");

		headerView = (LinearLayout) View.inflate(getActivity(), R.layout.message_top_list, null);
		// Adding a header shifts every adapter position by one. The click handler and the
		// context-menu handler both depend on that offset.
		conversationListView.addHeaderView(headerView);

		//系统消息
		systemMsgItem = headerView.findViewById(R.id.item_systemmsg);
		systemMsgItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SystemNotifyPage.class);
				// Both notice pages use request code 0; onActivityResult ignores the request code
				// and reacts only to result code 100.
				startActivityForResult(intent, 0);
			}
		});

		//订单
		orderItem = headerView.findViewById(R.id.item_order);
		orderItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), OrderNotifyPage.class);
				startActivityForResult(intent, 0);
			}
		});

		//客服
		serviceItem = headerView.findViewById(R.id.item_service);
		serviceItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Uses the id captured in initView, so the chat target is whatever serviceid held
				// when the view was built.
				intent.putExtra("userId", serviceId);
				startActivity(intent);
			}
		});

		//客服最新消息

		kefuContent = (TextView) headerView.findViewById(R.id.txt_kefucontent);
		kefuTime = (TextView) headerView.findViewById(R.id.txt_kefutime);

	}

	@Override
	protected void setUpView() {
		super.setUpView();
		// Fills the inherited list from this class's own loader, so the service chat and empty
		// conversations are already left out.
		conversationList.addAll(loadConversationList());
		conversationListView.init(conversationList);
		// Enables the long-press menu that onCreateContextMenu and onContextItemSelected handle.
		registerForContextMenu(conversationListView);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有头部视图，位置需减一
				EMConversation conversation = conversationListView.getItem(position - 1);
				String username = conversation.conversationId();
				// Opening a chat with your own id is refused with a toast instead of starting
				// ChatActivity.
				if (username.equals(EMClient.getInstance().getCurrentUser()))
					Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
				else {
					// start chat acitivity
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					// Chat rooms get chatType 3 and other group conversations get 2; one-to-one
					// chats carry no chatType extra.
					if(conversation.isGroup()){
						if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
							// it's chat room
							intent.putExtra("chatType", 3);
						}else{
							intent.putExtra("chatType", 2);
						}

					}
					intent.putExtra("userId", username);
					startActivity(intent);

				}
			}
		});

		//设置金额message显示在最近聊天列表中
		conversationListView.setConversationListHelper(new EaseConversationList.EaseConversationListHelper() {
			@Override
			public String onSetItemSecondaryText(EMMessage lastMessage) {
				// Returns a custom summary only for red-packet and transfer messages; for any
				// other message it returns null.
				boolean isRedPacket = lastMessage.getBooleanAttribute("is_open_money_msg", false);
				String digest = null;

				if (isRedPacket) {
					String senderid = lastMessage.getStringAttribute("money_sender", "");
					String redpacketReceiveUserid = lastMessage.getStringAttribute("money_receiver", "");
					// For a received packet the text names the receiver id. For a sent one it uses
					// the own-packet text when sender and receiver match, and otherwise names the
					// sender id.
					if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
						digest = String.format(getResources().getString(R.string.msg_someone_take_red_packet), redpacketReceiveUserid);
					} else {
						if (senderid.equals(redpacketReceiveUserid)) {
							digest = getResources().getString(R.string.msg_take_red_packet);
						} else {
							digest = String.format(getResources().getString(R.string.msg_take_someone_red_packet), senderid);
						}
					}
				} else if(lastMessage.getBooleanAttribute("money_is_transfer_message", false)) {

					// A missing amount formats as an empty string.
					String amount = lastMessage.getStringAttribute("money_transfer_amount", "");
					if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
						digest = String.format(getResources().getString(R.string.msg_transfer_to_you), amount);
					} else {
						digest = String.format(getResources().getString(R.string.msg_transfer_from_you), amount);
					}
				}
				return digest;
			}
		});

		super.setUpView();
	}

	@Override
	protected List<EMConversation> loadConversationList(){
		//客服消息
		SharedPreferences sp = getActivity().getSharedPreferences("PersonalInfo", getActivity().MODE_PRIVATE);
		// Same key as initView; with the empty default, no conversation is pulled out unless one
		// has an empty id.
		String value = sp.getString("serviceid", "");
		// 获取所有会话
		Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();

		//移除客服消息
		if (conversations.containsKey(value))
		{
			// Shows the service conversation's latest message in the header using EaseUI's digest
			// and emoji conversion, then removes it from the map. Any exception before the removal
			// is swallowed, which leaves the service chat in the list.
			try {
				EMMessage lastMessage = conversations.get(value).getLastMessage();
				String contentMsg = EaseCommonUtils.getMessageDigest(lastMessage, this.getContext());
				Spannable span = EaseSmileUtils.getSmiledText(getContext(), contentMsg);
				kefuContent.setText(span, TextView.BufferType.SPANNABLE);

				// The time is shown only when the timestamp has more than 10 digits. A millisecond
				// value like 1234567890123 (13 digits) passes, while a 10-digit seconds value
				// leaves kefuTime unchanged.
				if (String.valueOf(conversations.get(value).getLastMessage().getMsgTime()).length()> 10)
					kefuTime.setText(DateUtils.getTimestampString(new Date(conversations.get(value).getLastMessage().getMsgTime())));
				conversations.remove(value);
			} catch (Exception ex) { }
		}

		// 过滤掉messages size为0的conversation
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Locks the map while iterating, so code holding the same lock cannot change it mid-loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no loaded messages are skipped, so getLastMessage always has
				// a message to read.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		try {
			// A sort failure is only logged, and the list keeps the map's iteration order.
			sortByLastMessageTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	private void sortByLastMessageTime(List<Pair<Long, EMConversation>> conversationList) {
		// Orders by last-message time, newest first. For times 5 and 9, compare returns 1, so 9
		// sorts ahead; equal times return 0 and, since Collections.sort is stable, keep their
		// relative order.
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first.longValue() > con1.first.longValue()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

			
	}

	@Override
	protected void onConnectionDisconnected() {
		super.onConnectionDisconnected();
		// If the device has a network, the chat server is the one that cannot be reached;
		// otherwise the device itself is offline.
		if (NetUtils.hasNetwork(getActivity())) {
			networkErrorText.setText(R.string.can_not_connect_chat_server_connection);
		} else {
			networkErrorText.setText(R.string.the_current_network);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The delete-message item also removes the messages; the delete-conversation item and any
		// other item keep them.
		boolean deleteMessage = false;
		if (item.getItemId() == R.id.delete_message) {
			deleteMessage = true;
		} else if (item.getItemId() == R.id.delete_conversation) {
			deleteMessage = false;
		}
		// Subtracts one because the header occupies position 0.
		EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 1);
		if (tobeDeleteCons == null) {
			return true;
		}
		if(tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat){
			EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.conversationId());
		}
		// The second argument of deleteConversation decides whether the messages are deleted with
		// the conversation. If that call throws, the ConversationRecordStore record is not deleted
		// either.
		try {
			// delete conversation
			EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), deleteMessage);
			final ConversationRecordStore store = new ConversationRecordStore(getActivity());
			store.deleteConversation(tobeDeleteCons.conversationId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Refreshes the list even when the deletion threw. The badge update below assumes the host
		// activity is Mainpage and throws ClassCastException under any other host.
		refresh();

		// update unread count
		((Mainpage) getActivity()).refreshUnreadBadge();
		return true;
	}
	
	
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 100 from either notice page reloads the header notices with the stored
		// token, which is empty when none is saved.
		if (resultCode == 100) {
			SharedPreferences sp = getActivity().getSharedPreferences("PersonalInfo", getActivity().MODE_PRIVATE);
			String token = sp.getString("token", "");
			new PushListTask().execute(token);
		}

	}

	/**
	 * Posts the token to the push-list endpoint and fills the header from the JSON reply in the
	 * listener.
	 */
	public void fetchPushList(final String token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		JsonPostRequest jsonObjectRequest = new JsonPostRequest(Request.Method.POST,
				"https://app.example/client/jpush/ajpushlist.php",
				map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Success is detected by 71001 appearing anywhere in the response
							// text, and 71000 marks an error. A reply containing neither is
							// ignored.
							if (response.toString().contains("71001") == true) {
								JSONObject j = new JSONObject(response.toString());
								// data, system and order are JSON held as strings, so each level
								// is parsed again.
								String jsonarray = j.getString("data");

								JSONObject jsonobjectDT = new JSONObject(jsonarray);
								String system    = jsonobjectDT.getString("system");
								// The value is discarded, but getString still throws when activity
								// is missing, which ends the whole update in the catch block.
								jsonobjectDT.getString("activity");
								String order 	 = jsonobjectDT.getString("order");

								String msgsystem 	= "";
								String timesystem 	= "";
								// Strings of 20 characters or fewer count as no notice and leave
								// the empty defaults.
								if (system.length() > 20)
								{
									JSONObject jsonobject = new JSONObject(system);
									msgsystem 	 = jsonobject.getString("content");
									timesystem 	 = jsonobject.getString("pushtime");
								}

								String msgorder = "";
								String timeorder = "";
								String countorder = "";
								if (order.length() > 20)
								{
									JSONObject jsonobject = new JSONObject(order);
									msgorder 	= jsonobject.getString("content");
									timeorder 	= jsonobject.getString("pushtime");
									// A missing content, pushtime or countorder key throws and
									// aborts the update before any view is touched.
									countorder 	= jsonobject.getString("countorder");
								}


								TextView 	txt_systemcontent = (TextView) headerView.findViewById(R.id.txt_systemcontent);
								TextView 	txt_ordercontent = (TextView) headerView.findViewById(R.id.txt_ordercontent);

								TextView 	txt_systemtime = (TextView) headerView.findViewById(R.id.txt_systemtime);
								TextView 	txt_ordertime = (TextView) headerView.findViewById(R.id.txt_ordertime);

								ImageView img_status = (ImageView) headerView.findViewById(R.id.img_status);


								// 更新系统通知
								if (!TextUtils.equals(msgsystem, "")) {
									txt_systemcontent.setText(msgsystem);
								}
								// Unlike the system text, the order text is always written, so an
								// absent order notice clears it.
								txt_ordercontent.setText(msgorder);

								// Times are set only when both are 10-digit second values.
								// Appending 000 turns seconds into milliseconds; for example,
								// 1234567890 becomes 1234567890000.
								if (timeorder.length() == 10 && timesystem.length() == 10){
									txt_systemtime.setText(DateUtils.getTimestampString(new Date(Long.valueOf(timesystem + "000"))));
									txt_ordertime.setText(DateUtils.getTimestampString(new Date(Long.valueOf(timeorder + "000"))));
								}

								// An empty count leaves the dot as it is. A non-numeric count
								// throws NumberFormatException, which the catch below absorbs.
								if (countorder.length() > 0)
								{
									if (Integer.valueOf(countorder) > 0)
									{
										img_status.setVisibility(View.VISIBLE);
										Glide.with(getActivity()).load(R.drawable.em_unread_dot).into(img_status);
									}
									else
									{
										img_status.setVisibility(View.INVISIBLE);
									}
								}
							}
							else if(response.toString().contains("71000") == true)
							{
								//提取错误信息
								JSONObject j = new JSONObject(response.toString());
								String error = j.getString("errorcode");

								// Only the forbidden code logs the user out; any other error code
								// just shows a toast.
								if (TextUtils.equals(error, "forbidden")) {
									showKickedOutDialog();
								}
								else
								{
									Toast.makeText(getActivity(), "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport or server failures only show a toast and log the error; the
						// header keeps its previous values.
						Toast.makeText(getActivity(), "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
						Log.d("Response: ", error.toString());
					}
				});

		// Volley performs the request and invokes the listeners; this method returns as soon as
		// the request is queued.
		RequestManager.getInstance(getActivity()).addRequest(jsonObjectRequest);
	}

	public  void showKickedOutDialog() {
		// Clears the stored login fields before the dialog is shown, so the token stays empty
		// however the dialog is closed; serviceid is kept.
		SharedPreferences sp = getActivity().getSharedPreferences("PersonalInfo", getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("headimg", "");
		editor.putString("username", "");
		editor.putString("roletype", "");
		editor.putString("token", "");
		// commit writes synchronously, so the cleared values are stored before the dialog appears.
		editor.commit();

		logoutDialog = DialogHelper.createConfirmDialog(getActivity(),
				"提示",
				"您的账号已在其他设备上登录",
				"确定",
				"找回密码",
				new MapEventListener() {
					@Override
					public void dispatch(int what, Object... args) {
						// Both branches dismiss the dialog through the field assigned below, then
						// open the login page or the password page with request code 0.
						switch (what) {
							case R.id.confirm:
								logoutDialog.dismiss();
								//实现登录
								Intent intent = new Intent();
								intent.setClass(getActivity(), MineLogon.class);
								startActivityForResult(intent, 0);
								break;
							case R.id.cancel:
								logoutDialog.dismiss();
								Intent intent1 = new Intent();
								intent1.setClass(getActivity(), FindPassword.class);
								startActivityForResult(intent1, 0);
								break;
							default:
								break;
						}
					}
				});

		logoutDialog.show();
	}

	/**
	 * Runs fetchPushList off the main thread. That call only queues a Volley request, so the task
	 * finishes almost at once, and the reply arrives through the Volley listeners rather than
	 * onPostExecute.
	 */
	private class PushListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

		}


		@Override
		protected String doInBackground(String... params) {
			return requestPushList(params);
		}

		protected String requestPushList(String... params) {
			try {
				// Any exception while building the request is dropped, and the task still returns
				// an empty string.
				fetchPushList(params[0]);
			} catch (Exception e) {
			}
			return "";
		}


		protected void onProgressUpdate(Integer... progress) {
			handleProgress(progress);
		}

		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected void handleProgress(Integer... progress) {
		}

		/**
		 * Empty hook, so nothing runs when the task ends.
		 */
		protected void handleResult(String result) {
		}
	}


	/**
	 * Reads seconds since the epoch as text, multiplies by 1000 and formats the result in the
	 * default time zone. Null or empty input returns empty, and non-numeric text throws
	 * NumberFormatException. For example, "60" becomes the time 60 seconds after the epoch.
	 */
	public static String formatTimestamp(String timestamp) {
		if (timestamp == null || timestamp.equals(""))
		{
			return "";
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeStemp = formatter.format(new Long(timestamp)*1000);

		return timeStemp;
	}


	/**
	 * Assigned in initView from the header, then filled by loadConversationList with the service
	 * conversation's latest message and time.
	 */
	TextView kefuContent;
	TextView kefuTime;
}
