/*
 * Fetches directory and group data from the services in HessionFactoryService and turns it into
 * local lists, database rows and a node tree. Root org units go into two shared static lists,
 * which initNodRoot can link into a tree. getGroupList stores the groups and keeps the recent-chat
 * table in step with them. A call is skipped while its service or the client key is null, and
 * failures leave earlier data as it was.
 */
package com.talvefen.fplus.napi;

import android.content.Context;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NGroup;
import cn.com.fenvavex.polabear.im.napi.NOrgUnit;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.orgtree.Node;
import com.talvefen.fplus.activity.orgtree.NodeResource;
import com.talvefen.fplus.entity.RecentChatEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NapiImp {


    /*组织本地列表*/
    public static List<NodeResource> nodeTreeList = new ArrayList<NodeResource>();
    /**
     * A second list holding the same NodeResource objects as nodeTreeList; both are filled
     * together.
     */
    public static List<NodeResource> nodeSearchTreeList = new ArrayList<NodeResource>();

    /**
     * Appends the root units without clearing first, so calling it twice lists each root twice;
     * getRefreshNodeTreeList is the replacing variant.
     */
    public static void getNodeTreeList(){
        if (HessionFactoryService.getDirectoryService() != null && HessionFactoryService.getClientkey() != null) {
            NOrgUnit[] norgUnit = null;
            try {
                // If the client key has expired or the call fails, norgUnit stays null and the
                // lists are left untouched.
                norgUnit = HessionFactoryService.getDirectoryService().getRoot(HessionFactoryService.getClientkey());
            } catch (ClientkeyFailedException e1) {
            } catch (Exception e1) {
            }

            if (norgUnit != null) {
                List<String> list = new ArrayList<String>();
                for (NOrgUnit nou : norgUnit) {
                    // Each root gets parent id "-1", the same as every other root, so initNodRoot
                    // treats it as a root unless a node with curId "-1" exists.
                    NodeResource nodeResource = new NodeResource("-1", nou.getOrgId(), nou.getDisplayName(),
                            "wisha", R.drawable.down_unfold_normal, null);
                    nodeTreeList.add(nodeResource);
                    nodeSearchTreeList.add(nodeResource);
                    list.add(nou.getDisplayName());
                }
            }
        }
    }

    public static void getRefreshNodeTreeList(){
        if (HessionFactoryService.getDirectoryService() != null && HessionFactoryService.getClientkey() != null) {
            NOrgUnit[] norgUnit = null;
            try {
                norgUnit = HessionFactoryService.getDirectoryService().getRoot(HessionFactoryService.getClientkey());
            } catch (ClientkeyFailedException e1) {
            } catch (Exception e1) {
            }

            if (norgUnit != null) {
                List<String> list = new ArrayList<String>();
                for(NodeResource nodeResource:nodeTreeList){
                    System.out.println("置空前："+nodeResource.toString());
                }
                for(NodeResource nodeResource:nodeSearchTreeList){
                    System.out.println("置空前："+nodeResource.toString());
                }
                // The lists are replaced with new instances, not cleared in place, so a caller
                // still holding the old list keeps the old contents. This happens only after a
                // successful fetch.
                nodeTreeList = null;
                nodeTreeList = new  ArrayList<NodeResource>();
                nodeSearchTreeList = null;
                nodeSearchTreeList = new  ArrayList<NodeResource>();

                for(NodeResource nodeResource:nodeTreeList){
                    System.out.println("置空后："+nodeResource.toString());
                }
                for(NodeResource nodeResource:nodeSearchTreeList){
                    System.out.println("置空后："+nodeResource.toString());
                }
                for (NOrgUnit nou : norgUnit) {
                    NodeResource nodeResource = new NodeResource("-1", nou.getOrgId(), nou.getDisplayName(),
                            "wisha", R.drawable.down_unfold_normal, null);
                    nodeTreeList.add(nodeResource);
                    nodeSearchTreeList.add(nodeResource);
                    list.add(nou.getDisplayName());
                }

                for(NodeResource nodeResource:nodeTreeList){
                    System.out.println("置空重新加载："+nodeResource.toString());
                }
                for(NodeResource nodeResource:nodeSearchTreeList){
                    System.out.println("置空重新加载："+nodeResource.toString());
                }
            }
        }
    }

    /*gruopList群组列表*/
    public static  void getGroupList(Context context,String database){
        if (HessionFactoryService.getGroupService() != null && HessionFactoryService.getClientkey() != null) {
            NGroup[] nGroup = null;
            try {
                nGroup = HessionFactoryService.getGroupService().getGroups(HessionFactoryService.getClientkey());
                // Groups are saved first; the recent-chat list is then reconciled against this
                // same array.
                if(nGroup != null){

                    IMDbTools.saveAllGroupInfo(context, database, nGroup);
                    for(NGroup nGroup2:nGroup){
                        System.out.println(nGroup2.getAffiche()+" "+nGroup2.getCreator()+" "+nGroup2.getDisplayName()+" "+
                                nGroup2.getGroupId()+" "+nGroup2.getCreateTime()+" "+nGroup2.getGroupType()+" "+
                                nGroup2.getLastModifyTime());
                    }

                    List<RecentChatEntity> list = IMDbTools.getRecentEntity(context);
                    if (list.size() > 0) {
                        for (RecentChatEntity recentChatEntity : list) {
                            System.out.println("<--------------->recentChatEntity:" + recentChatEntity.getName());
                            if (recentChatEntity.getType() == 1) {
                                System.out.println("最近里面的群组有：" + recentChatEntity.getName());
                                boolean has = false;
                                // A linear search of the fetched groups for the recent entry's id;
                                // only type-1 recent entries are checked.
                                for(int i = 0;i<nGroup.length;i++){
                                    if(nGroup[i].getGroupId().equals(recentChatEntity.getFromSubJid())){
                                        has = true;
                                    }
                                }
                                if(has == false){
                                    System.out.println("存在的群组有：" + recentChatEntity.getName());

                                    // The message key is the fifth "-"-separated part of the id,
                                    // so "a-b-c-d-e" gives "e". An id with fewer parts throws,
                                    // which the catch below swallows, stopping the loop.
                                    IMDbTools.deleteAllMsg(context, recentChatEntity.getFromSubJid().split("-")[4]);
                                    IMDbTools.deleteRecentEntity(context, recentChatEntity.getFromSubJid());

                                }
                            }
                        }
                    } else {
                        // Runs only when there is no recent chat at all: each group of type 2 is
                        // seeded as a recent entry with empty content, size 0 and the current
                        // time.
                        for (NGroup nGroup2 : nGroup) {
                            if(nGroup2.getGroupType()==2){
                                RecentChatEntity rct2 = new RecentChatEntity();
                                rct2.setName(nGroup2.getDisplayName());
                                rct2.setType(2);
                                rct2.setLastcontent("");
                                rct2.setTime(System.currentTimeMillis() + "");
                                rct2.setFromSubJid(nGroup2.getGroupId());
                                rct2.setSize(0);
                                IMDbTools.saveRecentEntity(context, rct2);
                            }
                        }
                    }
                }
            } catch (ClientkeyFailedException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Maps a presence code to its display text; MUTE shows the same as BUSY, and OFFLINE, unknown
     * codes and null give null.
     */
    public static String getStatus(String presence) {
        String s = null;
        if (presence != null) {
            if (presence.equals("ONLINE")) {
                s = "在线";
            } else if (presence.equals("BUSY")) {
                s = "繁忙";
            } else if (presence.equals("MUTE")) {
                s = "繁忙";
            } else if (presence.equals("AWAY")) {
                s = "离开";
            }
        }

        return s;
    }

    /**
     * Any non-null presence except OFFLINE counts as available, including codes getStatus does not
     * know.
     */
    public static boolean isAvailable(String presence) {
        if (presence != null && !presence.equals("OFFLINE")) {
            return true;
        }
        return false;
    }

    /**
     * Builds Node objects keyed by curId. A duplicate curId replaces the earlier node's value but
     * keeps its first position in the map. Roots are nodes whose parentId is not any node's curId,
     * a null parentId included.
     */
    public static List<Node> initNodRoot(List<NodeResource> res) {

        List<Node> list = new ArrayList<Node>();
        List<Node> roots = new ArrayList<Node>();
        Map<String, Node> nodemap = new LinkedHashMap<String, Node>();
        for (int i = 0; i < res.size(); i++) {
            NodeResource nr = res.get(i);
            Node n = new Node(nr.getTitle(), nr.getValue(), nr.getParentId(), nr.getCurId(), nr.getIconId());
            n.setAvailable(nr.isAvailable());
            n.setStatus(nr.getStatus());
            n.setnPerson(nr.getnPerson());
            nodemap.put(n.getCurId(), n);
        }

        Set<String> set = nodemap.keySet();
        Collection<Node> collections = nodemap.values();
        for (Iterator<Node> iterator = collections.iterator(); iterator.hasNext();) {
            Node n = iterator.next();
            if (!set.contains(n.getParentId())) {
                // 根目录
                roots.add(n);
            }
            list.add(n);
        }

        // Every pair is compared once, in both directions, so a child is linked whether it comes
        // before or after its parent. For A(cur 1, parent -1) and B(cur 2, parent 1), A is the
        // only root and gets B as its child.
        for (int i = 0; i < list.size(); i++) {
            Node n = list.get(i);
            for (int j = i + 1; j < list.size(); j++) {
                Node m = list.get(j);
                if (m.getParentId() != null && m.getParentId().equals(n.getCurId())) {
                    n.addNode(m);
                    m.setParent(n);
                } else if (m.getCurId() != null && m.getCurId().equals(n.getParentId())) {
                    m.addNode(n);
                    n.setParent(m);
                }
            }
        }

        return roots;
    }
}
