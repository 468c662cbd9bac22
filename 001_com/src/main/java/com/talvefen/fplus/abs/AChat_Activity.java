/*
 * Base class for a one-to-one chat screen. On creation it reads the local account and the peer's
 * JID from the launching intent, loads both people's records and the stored conversation from the
 * local database, and registers for broadcasts about new messages, message updates, presence
 * changes and voice cancellation. Subclasses draw the screen through the abstract callbacks, which
 * receive the shared message list. Sending a message appends it to that list, saves it, redraws
 * the screen and broadcasts it for delivery, unless the background blacklist check has flagged
 * either direction. Pausing writes the latest message into the recent-chats table, and resuming
 * and destroying set and clear the service's current peer.
 */
package com.talvefen.fplus.abs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.entity.RecentChatEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AChat_Activity extends Activity {
    protected Context MContext = null;
    /**
     * The in-memory conversation. It is replaced with a fresh database read on resume and on each
     * matching broadcast, and appended to on send; getMessages returns this same list.
     */
    private List<IMMessage> message_pool = null;
    protected String otherIsOnLineString = null;
    protected List<Message> messages = new ArrayList<Message>();
    protected String to = null;
    protected String name = null;
    protected String myJID = null;
    protected String myName = null;
    protected boolean myIsOnLine;
    protected boolean otherIsOnLine;
    protected LruCache<String, Bitmap> cache;
    protected SharePreferenceUtil sputil;
    protected SharePreferenceUtil setSPU;
    protected int firstItem;
    protected int bottmItem;
    protected boolean isBusy;

    protected ExecutorService executor = Executors.newFixedThreadPool(5);
    protected ExecutorService FILLINGexecutor = Executors.newFixedThreadPool(5);
    protected int voice = 0;
    private NotificationManager nm;
    private IntentFilter filter = null;
    protected NPerson mynp = null;
    protected NPerson othernp = null;
    /**
     * Both flags start false and are set only by the background task in blacklist, so sending goes
     * ahead until that check has returned.
     */
    private boolean isBlack = false;
    private boolean isBeiBlack = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MContext = this;
        // AbsinitData must run before blacklist, because the check reads myJID and to, which
        // AbsinitData sets.
        AbsinitData(getIntent());
        blacklist();
    }

    protected void AbsinitData(Intent intent) {
        // Opening the chat resets the service's unread counter, cancels notification 281 and then
        // starts the service with its notification-control action.
        IMCoreService.newMsgNum = 0;
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(281);
        Intent notintent = new Intent(AChat_Activity.this, IMCoreService.class);
        notintent.setAction("action_notification_control");
        startService(notintent);
        sputil = new SharePreferenceUtil(this.getApplicationContext(), "SaveUser");
        setSPU = new SharePreferenceUtil(this.getApplicationContext(), "setting");
        try {
            // The stored account is decrypted and joined with the server domain as account@domain.
            // If decryption throws, the stored value is used as it is.
            myJID = CoderHelper.decrypt(sputil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER") + "@" + Constants.SERVER_DOMAIN;
        } catch (Exception e) {
            myJID = sputil.getAccount() + "@" + Constants.SERVER_DOMAIN;
        }

        mynp = IMDbTools.getOnePersonInfo(MContext, myJID);
        myName = mynp.getDisplayName();
        // to holds the peer's full JID. Its part before '@' is the key under which messages are
        // stored.
        to = intent.getStringExtra("to");
        othernp = IMDbTools.getOnePersonInfo(MContext, to);
        System.out.println("人物性别：" + to + ":" + othernp.getGender());
        String infoName = othernp.getDisplayName();
        // The name from the database takes precedence, and the intent's "name" extra is used only
        // when that name is null or empty.
        if (infoName != null && infoName.length() > 0) {
            this.name = infoName;
        } else {
            this.name = intent.getStringExtra("name");
        }
        otherIsOnLine = intent.getBooleanExtra("state", false);
        // A peer JID such as "alice@host" is split to "alice", which is the database key.
        message_pool = IMDbTools.getMsg(MContext, to.split("@")[0]);
        filter = new IntentFilter();
        filter.addAction("ocs.newmessage");
        filter.addAction("ocs.updatemessage");
        filter.addAction("ocs.presence.changed");
        filter.addAction("ocs.cancelvoice");
        // Only senders that hold Constants.MESSAGE_PERMISSION can deliver these four actions to
        // the receiver.
        registerReceiver(receiver, filter, Constants.MESSAGE_PERMISSION, null);

        int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The cache takes one eighth of the app's memory class, counted in bytes. For example, a
        // memory class of 64 gives 1024*1024*64/8 = 8,388,608 bytes.
        int cacheSize = 1024 * 1024 * memClass / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Each entry is sized in bytes so that it matches the byte budget above. A 100x100
                // ARGB_8888 bitmap has 400 row bytes and 100 rows, so it counts as 40,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
        voice = intent.getIntExtra("voice", 0);
    }

    protected void onPause() {
        super.onPause();
        System.out.println("AChat_Activity-----onPause");
        saveNewRecent();

        ((MainApplication) getApplicationContext()).getOcsConfig().setValue("menssge_sign", 0);

    }

    // Checks in both directions whether either side has blacklisted the other
    private void blacklist() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                String result = "0";
                if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
                    String result1 = HttpUtils.getString(FConstantsUrl.confirmBack + "?userCode=" + myJID.split("@")[0]
                            + "&friendCode=" + to.split("@")[0] + "&type=0");
                    result = HttpUtils.getString(FConstantsUrl.confirmBack + "?userCode="
                            + to.split("@")[0] + "&friendCode=" + myJID.split("@")[0] + "&type=0");
                    isBlack = Boolean.valueOf(result1);
                    isBeiBlack = Boolean.valueOf(result);
                    System.out.println("isBlack:" + isBlack + " isBeiBlack:" + isBeiBlack);
                }

                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the peer that onResume published to the service, then unregisters the receiver
        // and stops the executor pool with shutdownNow.
        IMCoreService.to = null;
        System.out.println("AChat_Activity-----onDestroy");
        unregisterReceiver(receiver);

        executor.shutdownNow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("AChat_Activity-----onResume");
        // Publishes the open peer to the service's static field. It reloads the conversation so
        // that messages stored while the screen was paused appear, and cancels notification 281
        // again.
        IMCoreService.to = to;
        message_pool = IMDbTools.getMsg(MContext, to.split("@")[0]);
        if (nm != null) {
            nm.cancel(281);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AbsinitData(intent);
    }

    protected abstract void receiveNewMessage(IMMessage msg);

    protected abstract void changePresenceReceive(String from, String type);

    protected abstract void playVoice();

    protected abstract void cancelVoice();

    /**
     * refreshMessage1 is called after a send or a new message, and refreshMessage2 after an update
     * broadcast. Both receive the whole list.
     */
    protected abstract void refreshMessage1(List<IMMessage> msg);

    protected abstract void refreshMessage2(List<IMMessage> msg);

    protected void sendMessage(String messageContent, int transType) {
        try {
            if (HttpUtils.isNetworkAvailable(MContext)) {
                // Blocks are checked in this order: a block set by me first, then a block set by
                // the peer. Each shows a toast and sends nothing.
                if (isBlack) {
                    Toast.makeText(MContext, "您已将对方设为黑名单，请解除黑名单才可发送！", Toast.LENGTH_SHORT).show();
                } else if (isBeiBlack) {
                    Toast.makeText(MContext, "对方已将您设为黑名单，不可发送消息！", Toast.LENGTH_SHORT).show();
                } else {
                    // The outgoing message gets a random UUID as its id and the current time in
                    // milliseconds, as a string, for its timestamp. fromSubJid holds the peer even
                    // though the message is outgoing, and its state is 1.
                    String time = System.currentTimeMillis() + "";
                    IMMessage newMessage = new IMMessage();
                    newMessage.setMsgid(UUID.randomUUID() + "");
                    newMessage.setMsgType(1);
                    newMessage.setFromSubJid(to);
                    newMessage.setType(0);
                    newMessage.setContent(messageContent);
                    newMessage.setTime(time);
                    newMessage.setNickname(myName);
                    newMessage.setTransType(transType);
                    newMessage.setState(1);

                    // Steps run in this order: add to the list, save under the peer's key, redraw,
                    // then broadcast "ocs.sendmessage" with the message under extra "oti.sendmsg".
                    message_pool.add(newMessage);

                    IMDbTools.saveMsg(MContext, to.split("@")[0], newMessage);

                    refreshMessage1(message_pool);

                    Intent intent = new Intent("ocs.sendmessage");
                    intent.putExtra("oti.sendmsg", newMessage);
                    sendBroadcast(intent);
                }
            } else {
                Toast.makeText(MContext, "连接断开，发送不出去的！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    protected List<IMMessage> getMessages() {
        return message_pool;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(android.content.Context context, Intent intent) {
            // The four actions are tested in separate if statements, not a chain, and each intent
            // carries one action.
            if ("ocs.newmessage".equals(intent.getAction())) {
                IMMessage message = intent.getParcelableExtra("ocsmessage.key");

                // Only messages with no group ID that come from the current peer are handled. The
                // list is reloaded from the database rather than appended to, so a message that
                // was already stored is not shown twice.
                if (message.getGroupID() == null && message.getFromSubJid().equals(to)) {
                    message_pool = IMDbTools.getMsg(MContext, to.split("@")[0]);
                    receiveNewMessage(message);

                    refreshMessage1(message_pool);
                }
            }
            if ("ocs.updatemessage".equals(intent.getAction())) {
                IMMessage message = intent.getParcelableExtra("ocsmessage.key");

                if (message.getGroupID() == null && message.getFromSubJid().equals(to)) {
                    message_pool = IMDbTools.getMsg(MContext, to.split("@")[0]);
                    receiveNewMessage(message);

                    refreshMessage2(message_pool);
                }
            }
            if ("ocs.presence.changed".equals(intent.getAction())) {
                // Presence changes are forwarded for either the peer or the local user. Intents
                // for other JIDs are ignored.
                if (intent.getStringExtra("JID").equals(to) || intent.getStringExtra("JID").equals(myJID))
                    changePresenceReceive(intent.getStringExtra("JID"), intent.getStringExtra("presenceStatus"));
            }

            if ("ocs.cancelvoice".equals(intent.getAction())) {
                // Voice playback is cancelled only when the intent's "name" extra equals this
                // chat's peer JID.
                if (intent.getStringExtra("name").equals(AChat_Activity.this.to)) {
                    cancelVoice();
                }
            }
        }
    };

    private void saveNewRecent() {
        List<IMMessage> save = null;
        // The conversation is read back from the database, not taken from message_pool, so the
        // summary reflects what was stored.
        save = IMDbTools.getMsg(MContext, this.to.split("@")[0]);

        boolean isExist = true;
        // When the conversation is empty or null, the recent-chats table is left unchanged.
        if (save != null && save.size() > 0) {

            List<RecentChatEntity> list1 = IMDbTools.getRecentEntity(MContext);
            // Every recent entry whose fromSubJid equals to is updated: unread size goes to 0, the
            // time and summary come from the last message, and img comes from the peer's gender.
            for (RecentChatEntity entity1 : list1) {
                if (entity1.getFromSubJid().equals(to)) {
                    entity1.setSize(0);
                    entity1.setTime(save.get(save.size() - 1).getTime());
                    String iMMessage = typeStringSwitch(save.get(save.size() - 1));
                    entity1.setLastcontent(iMMessage);
                    entity1.setFromSubJid(to);
                    entity1.setImg(IMDbTools.getOnePersonInfo(MContext, to).getGender());
                    IMDbTools.updateRecentEntity(MContext, entity1);
                    isExist = false;
                }

            }
            // isExist stays true only when no entry matched in the loop. In that case a new entry
            // of type 0 is inserted, using this screen's name.
            if (isExist) {
                RecentChatEntity rct = new RecentChatEntity();
                rct.setName(this.name);
                rct.setTime(save.get(save.size() - 1).getTime());
                String iMMessage = typeStringSwitch(save.get(save.size() - 1));
                rct.setLastcontent(iMMessage);
                rct.setFromSubJid(this.to);
                rct.setSize(0);
                rct.setType(0);
                rct.setImg(IMDbTools.getOnePersonInfo(MContext, to).getGender());
                IMDbTools.saveRecentEntity(MContext, rct);
            }

        }
    }

    /**
     * Turns a message into the one-line summary for the recent-chats list. Transfer types 2, 3, 4
     * and 7 map to fixed labels, text cards become "@" plus a name, any other message keeps its
     * content, and null gives "".
     */
    private String typeStringSwitch(IMMessage iMMessage) {
        String lastMEssage = "";
        if (iMMessage == null) {
            lastMEssage = "";
        } else if (iMMessage.getTransType() == 2) {
            lastMEssage = "[图片]";
        } else if (iMMessage.getTransType() == 3) {
            lastMEssage = "[文件]";
        } else if (iMMessage.getTransType() == 4) {
            lastMEssage = "[语音]";
        } else if (iMMessage.getTransType() == 7) {
            lastMEssage = "[位置]";
        } else {
            if (iMMessage.getContent().startsWith("Card:{") && iMMessage.getContent().endsWith("}")) {
                String msg = iMMessage.getContent();
                // The name ends at the first comma, or at the closing brace if there is no comma.
                // For example, "Card:{Alice,123}" gives substring(6, 11) = "Alice", so the summary
                // is "@Alice". "Card:{Bob}" uses end 9 and gives "@Bob".
                int end = msg.indexOf(",") >= 0 ? msg.indexOf(",") : msg.length() - 1;
                String nickName = msg.substring(msg.indexOf("{") + 1, end);
                lastMEssage = "@" + nickName;
            } else {
                lastMEssage = iMMessage.getContent();
            }

        }
        return lastMEssage;
    }

}
