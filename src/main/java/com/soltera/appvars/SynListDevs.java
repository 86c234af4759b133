/*
 * Keeps the app's single shared device list in a static synchronized list and lets business-logic
 * code query and change it. Every method locks the list for its whole body, so compound scans and
 * updates don't interleave with one another. Readers get clones, while updaters change the stored
 * Devices in place. Server (WAN) and local Wi-Fi results come in through updateAllInfoByList,
 * updateStatsByList and updateStatsByDev, and LAN UDP packets through updateDevByLanInfo.
 * settingLanInfo uses the access-point MAC to decide whether each device keeps, gets or loses a
 * LAN channel, and channels and keys are then tracked by channel id.
 */
package com.soltera.appvars;

import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.Devices;
import com.soltera.network.LanInfo;
import com.soltera.objects.DevExtraInfo;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd43;
import com.soltera.protocol.udpserv.UdpCmdNo01;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jboss.netty.channel.Channel;

/**
 * 功能： 维护设备列表<br>
 * 注意： 专门提供给业务逻辑处理层做增、删、改、查操作（不包括应用层）<br>
 * 传值： 对于back给app的指令，需要使用clone后的devList<br>
 */
public class SynListDevs {
    private final static String TAG = "SynListDevs"; 
    /**
     * A Java synchronized list uses itself as its lock, so the synchronized(devList) blocks are
     * what stop another thread from adding or removing during an iteration. Iterating without that
     * lock can throw ConcurrentModificationException.
     */
    private static List<Devices> devList = Collections.synchronizedList(new ArrayList<Devices>());

    
    public static boolean isDevListNullOrEmpty() {
        synchronized (devList) {
            return ((devList == null) || (devList.size() < 1)) ? true : false;
        }
    }
    public static void clearDevList() {
        synchronized (devList) {
            if (devList == null) {
                devList = new ArrayList<Devices>();
            } else {
                devList.clear();
            }
        }
    }

    /**
     * Builds a new list with one clone() per stored device, in list order. An empty store gives an
     * empty list, never null.
     */
    public static ArrayList<Devices> getClone() {
        synchronized (devList) {
            ArrayList<Devices> result = new ArrayList<Devices>();
            
            if ((devList != null) && (devList.size() > 0)) {
                Devices dev;
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    dev = (it.next()).clone();
                    result.add(dev);
                }
            }
            return result;
        }
    }

    /**
     * 获取所有主控中心的克隆<br>
     * 未找到返回空列表<br>
     * 
     * @return
     */
    public static ArrayList<Devices> getCtrlCentersClone() {
        // Clones only the devices whose isCtrlCenter() is true, in stored order. No match gives an
        // empty list.
        synchronized (devList) {
            ArrayList<Devices> result = new ArrayList<Devices>();
            if ((devList != null) && (devList.size() > 0)) {
                Devices dev;
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    dev = it.next();
                    if (dev.isCtrlCenter()){
                        result.add(dev.clone());
                    }
                }
            }
            return result;            
        }
    }
    
    /**
     * 根据设备的ID来查找相应的设备<br>
     * 找到一个就马上返回了。<br>
     * 注意：未找到返回null，但是也有可能设备不在线，信息没有及时显示。<br>
     * 
     * @param id
     * @return
     */
    public static Devices getDevCloneById(String id) {
        // A null id returns null without scanning. IDs compare case-insensitively and stored
        // devices with a null ID are skipped, so with duplicate IDs the earliest entry wins.
        synchronized (devList) {
            Devices dev;
            Devices result = null;
            if ((id != null) && (devList != null) && (devList.size() > 0)) {
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    dev = it.next();
                    if ((dev.getId() != null) && (dev.getId().equalsIgnoreCase(id))) {
                        result = dev.clone();
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Matches on the channel id held in each device's LanInfo and skips devices that have no
     * LanInfo. The first match is cloned; otherwise null is returned.
     */
    public static Devices getDevCloneByChId(int cId) {
        synchronized (devList) {
            Devices dev;
            LanInfo li;
            if ((devList != null) && (devList.size() > 0)) {
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    dev = it.next();
                    li = dev.getLaninfo();
                    if ((li != null) && (li.getChannelId() == cId)) {
                        return dev.clone();
                    }
                }
            }
            return null;
        }
    }
    /**
     * Unlike the lookups, this does not stop at the first match: every device whose LanInfo has
     * this channel id gets its key cleared.
     */
    public static void setKeyNullByChId(int cId) {
        synchronized (devList) {
            Devices dev;
            LanInfo li;
            if ((devList != null) && (devList.size() > 0)) {
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    dev = it.next();
                    li = dev.getLaninfo();
                    if ((li != null) && (li.getChannelId() == cId)) {
                        li.setDevKey(null);
                    }
                }
            }
        }
    }
    /**
     * Stores the given key array itself in every LanInfo that carries this channel id. All matches
     * are updated, not just the first.
     */
    public static void setKeyByChId(int cId, byte[] key) {
        synchronized (devList) {
            Devices dev;
            LanInfo li;
            if ((devList != null) && (devList.size() > 0)) {
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    dev = it.next();
                    li = dev.getLaninfo();
                    if ((li != null) && (li.getChannelId() == cId)) {
                        li.setDevKey(key);
                    }
                }
            }
        }
    }

    /**
     * Swaps in the new channel and re-keys the LanInfo under channel.getId(), so afterwards the
     * device is found by the new channel's id, not by cId. If a match exists, a null channel
     * throws NullPointerException.
     */
    public static void setChannelByChId(int cId, Channel channel) {
        synchronized (devList) {
            Devices dev;
            LanInfo li;
            if ((devList != null) && (devList.size() > 0)) {
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    dev = it.next();
                    li = dev.getLaninfo();
                    if ((li != null) && (li.getChannelId() == cId)) {
                        li.setChannel(channel);
                        li.setChannelId(channel.getId());
                    }
                }
            }
        }
    }

    /**
     * 根据新设备信息更新相应设备的名称和位置 <br>
     * 0xFF类型设备同时更新SN和密码
     * @param newDev
     */
    public static void updateNameByDev(Devices newDev){
        // A null device or ID is ignored. Otherwise only the first stored device whose ID matches
        // case-insensitively is changed, in place.
        if ((newDev == null) || (newDev.getId() == null)) return;
        
        synchronized (devList) {
            Devices oDev;
            if ((devList != null) && (devList.size() > 0)) {
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    oDev = it.next();
                    if ((oDev.getId() != null) && (oDev.getId().equalsIgnoreCase(newDev.getId()))) {
                        oDev.setName(newDev.getName());
                        oDev.setPlace(newDev.getPlace());
                        // Type 0xFF entries are cast to DevTypeFF, so newDev must then also be a
                        // DevTypeFF. If it isn't, a ClassCastException is thrown after name and
                        // place have already been set.
                        if (oDev.getType() == 0xFF) {
                            DevTypeFF tff = (DevTypeFF)oDev;
                            DevTypeFF nff = (DevTypeFF)newDev;
                            tff.setSn(nff.getSn());
                            tff.setPwd(nff.getPwd());
                        }
                        
                        break;
                    }
                }
            }
        }    
    }
    /**
     * 根据新设备信息更新相应设备的状态和在线状态 <br>
     * @param newDev
     */
    public static void updateStatsByDev(Devices newDev){
        // Uses the same matching as updateNameByDev. Status goes through the stored device's own
        // updateStatsByDev, and the online flag is copied separately.
        if ((newDev == null) || (newDev.getId() == null)) return;
        
        synchronized (devList) {
            Devices oDev;
            if ((devList != null) && (devList.size() > 0)) {
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    oDev = it.next();
                    if ((oDev.getId() != null) && (oDev.getId().equalsIgnoreCase(newDev.getId()))) {
                        oDev.updateStatsByDev(newDev);
                        oDev.setOnline(newDev.isOnline());
                        
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * 根据新的设备的中继信息与原有的相比较，并作出相应的处理。<br>
     * @param oDev
     * @param nDev
     * @return
     */
    private static LanInfo settingLanInfo(Devices oDev, Devices nDev){
        // Returns the LanInfo the caller must put back on oDev, because whenever oDev is given its
        // LanInfo is detached here and left null. oDev's net info is changed only when nDev has
        // none; otherwise it stays for the caller. A LAN channel is opened only when the device's
        // AP MAC equals Params.apMAC case-insensitively, which the branch logs call the same
        // router.
        LanInfo oLanInfo = null;
        DevExtraInfo nNetInfo = nDev.getNetinfo();
        
        // With no new net info, the stored device loses both its LanInfo and its net info, and an
        // open channel is closed, so the result is always null.
        if (nNetInfo == null){  // 新设备不存在网络信息
            if (oDev == null){
                oLanInfo = null;
            } else {
                oLanInfo = oDev.getLaninfo();   /** 获取原设备中继信息。**/
                oDev.setLaninfo(null);
                
                DevExtraInfo oNetInfo = oDev.getNetinfo();
                oDev.setNetinfo(null);
                
                if (oLanInfo != null){
                    Lol.i(TAG, "从服务器获取的最新信息中不含网络信息，,删除连接!");
                    // The stored channel must be non-null here, because isOpen() is called on it
                    // directly.
                    if (oLanInfo.getChannel().isOpen()){
                        oLanInfo.getChannel().close();
                    }
                }
                oLanInfo = null;
            }
        } else {            // 新设备存在网络信息
            if (oDev == null) {
                // For a device not yet stored, a channel is made only on a matching AP MAC;
                // otherwise the result stays null. nNetInfo's AP MAC must be non-null, while a
                // null Params.apMAC never matches.
                if ( nNetInfo.getApmac().equalsIgnoreCase(Params.apMAC) ) {
                    Lol.i(TAG, "同一路由,新建连接：" + nDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
                    oLanInfo = new LanInfo();
                    // The target is the device IP from the new net info with the port from
                    // nDev.getLanPort(). The new channel's id becomes the LanInfo's channel id,
                    // which the by-channel-id lookups and setters rely on.
                    InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), nDev.getLanPort());
                    Channel ch = Params.netServices.makeLanChannel(inet);
                    oLanInfo.setChannel(ch);
                    oLanInfo.setChannelId(ch.getId());
                }
            } else {
                oLanInfo = oDev.getLaninfo();  /** 获取原设备中继信息。**/
                oDev.setLaninfo(null);              /** 摘除中继信息。后面重新装上 **/
                
                DevExtraInfo oNetInfo = oDev.getNetinfo();
                
                if ( nNetInfo.getApmac().equalsIgnoreCase(Params.apMAC) ) {     // 同一路由时
                    if (oLanInfo == null) {
                        Lol.i(TAG, "同一路由,新建连接：" + nDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
                        oLanInfo = new LanInfo();
                        InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), nDev.getLanPort());
                        Channel ch = Params.netServices.makeLanChannel(inet);
                        oLanInfo.setChannel(ch);
                        oLanInfo.setChannelId(ch.getId());
                    } else {
                        // An existing connection is kept only if the stored net info already had
                        // the app's AP MAC. Example: stored AP MAC X, app MAC Y, new data says Y,
                        // so the old channel is closed and a fresh one is opened to the new IP.
                        // The same happens when there is no stored net info.
                        if ((oNetInfo == null) || ( (oNetInfo != null) && (!oNetInfo.getApmac().equalsIgnoreCase(Params.apMAC)) ) ) {
                            Lol.w(TAG, "同一路由,撤销之前连接：" + nDev.getId() + ": 原Apmac" + (oNetInfo == null ? null : oNetInfo.getApmac()) + ", 现Apmac:" + nNetInfo.getApmac());
                            if (oLanInfo.getChannel().isOpen()){
                               oLanInfo.getChannel().close();
                            }
                            oLanInfo = new LanInfo();
                            InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), nDev.getLanPort());
                            Channel ch = Params.netServices.makeLanChannel(inet);
                            oLanInfo.setChannel(ch);
                            oLanInfo.setChannelId(ch.getId());
                        }
                    }
                } else {    // 不同路由
                    // On a different AP MAC, any existing channel is closed and null is returned;
                    // with no LanInfo, null is returned as is.
                    if (oLanInfo != null) {
                        Lol.i(TAG, "不同路由,删除连接：" + nDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
                        if (oLanInfo.getChannel().isOpen()){
                            oLanInfo.getChannel().close();
                        }
                        oLanInfo = null;
                    }
                }
            }
        }
        return oLanInfo;    // 也为更新或新建的中继信息。
    }
    
    
    /**
     * 根据新设备列表更新已有设备的状态、在线状态和中继信息 <br>
     * 离线的主控中心下的24G子设备会被重置
     * @param list
     */
    public static void updateStatsByList(ArrayList<Devices> list) {
        // Null or empty input does nothing. Only devices already stored are updated: new IDs are
        // ignored and nothing is added or removed. Each nDev must have a non-null ID.
        if ((list == null) || (list.size() < 1)) return;
        
        synchronized (devList) {
            Iterator<Devices> newIt = list.iterator();
            for (;newIt.hasNext();){
                Devices nDev = newIt.next();
                
                Iterator<Devices> oldIt = devList.iterator();
                for (;oldIt.hasNext();){
                    Devices oDev = oldIt.next();
                    // Status and online flag are copied first, so the offline check below sees the
                    // new value. settingLanInfo must run before setLaninfo because it detaches the
                    // old LanInfo.
                    if (nDev.getId().equalsIgnoreCase(oDev.getId())){   // 找到相应ID的数据，更新中继、内网中继状态信息
                        oDev.updateStatsByDev(nDev);    // 给当前设备的状态
                        oDev.setOnline(nDev.isOnline()); // 当前设备的在线状态
                        
                        LanInfo li = SynListDevs.settingLanInfo(oDev, nDev);
                        oDev.setLaninfo(li);
                        
                        // A control center that is now offline resets every stored device whose
                        // parent ID equals its ID. This nested scan only reads the list, so the
                        // outer iterator stays valid.
                        if (oDev.isCtrlCenter() && (!oDev.isOnline())){       // 判断主控中心下的24G设备是否需要重置
                            Iterator<Devices> allIt = SynListDevs.devList.iterator();
                            for(; allIt.hasNext();){
                                Devices d24G = allIt.next();
                                if ((d24G.getPid() != null) && d24G.getPid().equalsIgnoreCase(oDev.getId())){    // 24G设备的父ID和主控中心ID一致
                                    d24G.reset();
                                }
                            }
                        }
                        
                        // Stops at the first ID match, so a later stored entry with the same ID is
                        // not updated.
                        break;
                    }
                }
            }            
        }

    }
    
    /**
     * 根据新设备列表更新所有设备信息 <br>
     * @param newDevs
     * @param isWanData false：wifi本地；true：Wan服务器 <br>
     */
    public static void updateAllInfoByList(List<Devices> newDevs, boolean isWanData) {
        // Null input does nothing. An empty list from the server removes every stored device and
        // closes their channels, while an empty local list changes nothing.
        if (newDevs == null) return;
        
        synchronized (devList) {
            // Server data decides the contents: the stored list is first cut down to the IDs
            // present in newDevs, then matched entries are updated and unmatched ones appended.
            if (isWanData == true){
                // 做减法，删除在devList中多余的设备
                Iterator<Devices> oldIt = devList.iterator();
                Iterator<Devices> newIt;
                for (;oldIt.hasNext();){
                    Devices oDev = oldIt.next();
                    boolean isFound = false;
                    newIt = newDevs.iterator();
                    for (;newIt.hasNext();){
                        Devices nDev = newIt.next();
                        if (oDev.getId().equalsIgnoreCase(nDev.getId())){   // 同一设备
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound == false){  // 新列表中未找到该设备
                        LanInfo oLanInfo = oDev.getLaninfo();
                        if ((oLanInfo != null) && (oLanInfo.getChannel() != null) && oLanInfo.getChannel().isOpen()){
                            oLanInfo.getChannel().close();
                        }
                        // Removing through the iterator is the only way to drop entries mid-loop
                        // without a ConcurrentModificationException.
                        oldIt.remove();
                    }
                }
                // 更新已有设备，并新增未有的设备
                List<Devices> needAddList = new ArrayList<Devices>();
                newIt = newDevs.iterator();
                for (;newIt.hasNext();){
                    Devices nDev = newIt.next();
                    boolean isFound = false;
                    oldIt = devList.iterator();
                    for (;oldIt.hasNext();){
                        Devices oDev = oldIt.next();
                        if (nDev.getId().equalsIgnoreCase(oDev.getId())){   // 找到相应ID的数据，更新所有信息
                            isFound = true;
                            
                            // settingLanInfo runs before updateAllInfoByDev, so it compares
                            // against the net info stored before this update. LanInfo is set last
                            // because settingLanInfo left it null.
                            LanInfo li = SynListDevs.settingLanInfo(oDev, nDev);
                            oDev.updateAllInfoByDev(nDev);
                            oDev.setLaninfo(li);
                            
                            // Unlike updateStatsByList, any device found offline after the update
                            // is reset, not only the children of offline control centers.
                            if (oDev.isOnline() == false){       // 离线设备重置
                                oDev.reset();
                            }
                            break;
                        }
                    }
                    // An unknown device gets a LanInfo built as for a new device (null oDev), and
                    // its clone, not nDev itself, is what gets stored.
                    if (isFound == false){  // 本地未找到该设备,新增设备
                        LanInfo li = SynListDevs.settingLanInfo(null, nDev);
                        Devices myN = nDev.clone();
                        myN.setLaninfo(li);
                        needAddList.add(myN);
                    }
                }
                // New devices are added only after both scans, so the iteration over devList is
                // never disturbed. If newDevs holds the same new ID twice, both copies are added,
                // because needAddList is never checked.
                devList.addAll(needAddList);
            } else {
                // Local Wi-Fi results only update devices already stored: online ones get fresh
                // status, and offline ones are marked offline and reset. Nothing is added or
                // removed, and LanInfo is left untouched.
                if (newDevs.size() != 0) {  // WIFI收到自己搜索到的数据
                    Iterator<Devices> cIt = newDevs.iterator();
                    for (;cIt.hasNext();) {
                        Devices nDev = cIt.next();
                        Iterator<Devices> oldIt = devList.iterator();
                        
                        for (;oldIt.hasNext();){
                            Devices oDev = oldIt.next();
                            if (oDev.getId().equalsIgnoreCase(nDev.getId())) {
                                if (nDev.isOnline()) {  // 当前设备是否在线
                                    oDev.updateStatsByDev(nDev); 
                                    oDev.setOnline(true);
                                    break;
                                } else {
                                    oDev.setOnline(false);
                                    oDev.reset();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * 根据局域网UDP数据包（Cmd01）更新相应设备的网络信息和中继信息 <br>
     * @param cmd01
     * 
     */
    public static void updateDevByLanInfo(UdpCmdNo01 cmd01) {
        Lol.i(TAG, "Cmd01内容：设备IP:" + cmd01.getDevIp() + ",设备MAC:" + cmd01.getDevMac() + ",ApMAC:" + cmd01.getApMac()+",设备类型:" + cmd01.getDevType() + ",控制中心:" + cmd01.getIsCenter());
        synchronized (devList) {
            // The stored ID of a LAN device is "00" followed by the MAC from the packet. If no
            // such device exists, the packet is ignored and no app command is sent. Example: MAC
            // a1b2c3d4e5f6 is looked up as 00a1b2c3d4e5f6, while the new net info ID takes the
            // upper-case form 00A1B2C3D4E5F6.
            Devices oDev = Utils.getDevPtrFromList(devList, "00" + cmd01.getDevMac());     
            if (oDev != null) {
                Lol.i(TAG, "找到设备列表中相应设备，使用UDP数据包内容更新。");
                LanInfo oLanInfo = oDev.getLaninfo();  /** 获取原设备中继信息。**/
                oDev.setLaninfo(null);              /** 摘除中继信息。后面重新装上 **/
                
                DevExtraInfo oNetInfo = oDev.getNetinfo();
                DevExtraInfo nNetInfo = new DevExtraInfo();
                nNetInfo.setDevip(cmd01.getDevIp());
                nNetInfo.setApmac(cmd01.getApMac());
                nNetInfo.setId("00" + cmd01.getDevMac().toUpperCase());
                nNetInfo.setIscenter(cmd01.getIsCenter());
                
                // Applies the same keep, replace or close rules as settingLanInfo for an existing
                // device, but the IP and AP MAC come from the packet. The stored net info is read
                // before it is replaced below.
                if ( nNetInfo.getApmac().equalsIgnoreCase(Params.apMAC) ) {     // 同一路由时
                    if (oLanInfo == null) {
                        Lol.w(TAG, "同一路由,新建连接：" + oDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
                        oLanInfo = new LanInfo();
                        InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), oDev.getLanPort());
                        Channel ch = Params.netServices.makeLanChannel(inet);
                        oLanInfo.setChannel(ch);
                        oLanInfo.setChannelId(ch.getId());
                    } else {
                        if ((oNetInfo == null) || ((oNetInfo != null) && (!oNetInfo.getApmac().equalsIgnoreCase(Params.apMAC)))) {
                            Lol.w(TAG, "同一路由,撤销之前连接：" + oDev.getId() + ": 原Apmac" + (oNetInfo == null ? null : oNetInfo.getApmac()) + ", 现Apmac:" + nNetInfo.getApmac());
                            if (oLanInfo.getChannel().isOpen()) {
                                oLanInfo.getChannel().close();
                            }
                            oLanInfo = new LanInfo();
                            InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), oDev.getLanPort());
                            Channel ch = Params.netServices.makeLanChannel(inet);
                            oLanInfo.setChannel(ch);
                            oLanInfo.setChannelId(ch.getId());
                        }
                    }
                } else {    // 不同路由
                    if (oLanInfo != null) {
                        Lol.i(TAG, "不同路由,删除连接：" + oDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
                        if (oLanInfo.getChannel().isOpen()) {
                            oLanInfo.getChannel().close();
                        }
                        oLanInfo = null;
                    }
                }
                // Net info is replaced only now, after the comparison above has used the old one.
                // The LanInfo detached earlier is put back, possibly as a new one or null.
                oDev.setNetinfo(nNetInfo);
                oDev.setLaninfo(oLanInfo);
                
                // Every packet for a known device publishes an AppCmd43 through
                // Params.observableAppCmd, even when no connection changed.
                Params.observableAppCmd.setAppCmd(new AppCmd43());
            }
        }
    }
    
    /** 添加新设备信息 **/
    public static void appendDev(Devices newDev) {
        if (newDev != null) {
            synchronized (devList) {
                if (devList == null) {
                    devList = new ArrayList<Devices>();
                }
                // Stores the caller's object itself, without cloning or checking for an existing
                // ID. With a duplicate ID, ID lookups return the earlier entry.
                devList.add(newDev);
            }
        }
    }

    /** 根据ID删除设备信息 **/
    public static void removeDevById(String id) {
        if (id != null) {
            synchronized (devList) {            
                for(Iterator<Devices> it = devList.iterator(); it.hasNext();) {
                    // IDs starting with "00" cascade: the matching device and every device whose
                    // parent ID equals it are removed, scanning the whole list. Any other ID
                    // removes only the first match. Stored devices must have non-null IDs.
                    if (id.startsWith("00")) {
                        Devices oDev = it.next();
                        if (oDev.getId().equalsIgnoreCase(id)) {    // 删除主控中心
                            it.remove();
                        } else if ((oDev.getPid() != null) && (oDev.getPid().equalsIgnoreCase(id))){    // 删除其相应的24G子设备
                            it.remove();
                        }
                    } else {    // 只删除相应设备
                        Devices oDev = it.next();
                        if (oDev.getId().equalsIgnoreCase(id)) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }
    }
}
