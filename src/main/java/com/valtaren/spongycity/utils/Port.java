/*
 * Server endpoint URLs built by adding a fixed path and "?content=json" query to one base API
 * address. Every request URL in the app comes from these constants, so changing the base address
 * moves every endpoint at once, except TOPSENDER, which repeats the host in full.
 */
package com.valtaren.spongycity.utils;

public class Port {

    /**
     * Server root without the API path; the constants here do not build on it.
     */
    public final static String IIP = "http://www.mapservice.example:8788";
    /**
     * Ends with a slash so each endpoint name can be appended directly.
     */
    public final static String IP = "http://www.mapservice.example:8788/SpongyCity/Api/";
    // 获取引导页内容
    public final static String YINDAO = IP + "getGuide.do?content=json";
    // 获取欢迎页内容
    public final static String HUANYING = IP + "getWelcomepage.do?content=json";
    //用户密码登录
    public final static String PASSLOGIN = IP +"login.do?content=json";
    //验证码登录
    public final static String LOGIN = IP + "loginByCode.do?content=json";
    //第三方登录
    public final static String QQLOGIN = IP + "loginByThirdParty.do?content=json";
    //设置昵称
    public final static String NICKNAME = IP + "addUserName.do?content=json";
    //获取公告
    public final static String GUAANGGAO = IP + "notice.do?content=json";
    //获取列表
    public final static String LIEBIAO = IP + "selectAll.do?content=json";
    //获取区域描述
    public final static String MIAOSHU = IP + "getArea.do?content=json";
    //根据id获取节点
    public final static String SANJI = IP + "getNodesById.do?content=json";
    // 获取后台服务地址以及配置文件
    public final static String GETMAP = IP + "getMap.do?content=json";
    // 获取图层列表
    public final static String GETLAYER = IP + "getLayer.do?content=json";
    // 获取兴趣点
    public final static String GETPOI = IP + "getPoi.do?content=json";
    // 获取消息
    public final static String MESSAGE = IP + "getMyMessage.do?content=json";
    // 上传文件
    public final static String UPDATAFILE = IP + "updateFile.do?content=json";
    // 上传记录
    public final static String ADDRECORD = IP + "addRecord.do?content=json";
    // 保存兴趣点
    public final static String ADDPOI = IP + "addPoi.do?content=json";
    // 获取记录列表
    public final static String RECORD = IP + "getRecordList.do?content=json";
    //注销
    public final static String EXIT = IP + "logout.do?content=json";
    //修改密码
    public final static String DLMM = IP + "modifyPWd.do?content=json";
    //发送经纬度坐标
    public final static String TOPSENDER = "http://www.mapservice.example:8788/SpongyCity/Api/activemq/topicSender.do";
    /**
     * Same URL as TOPSENDER, with no "content=json" query, unlike the others.
     */
    public final static String SENDXY = TOPSENDER;
    //添加路径
    public final static String ADDROUTE = IP+"addRoute.do?content=json";
    //获取路径历史
    public final static String PARHIS = IP + "getRoute.do?content=json";
    //获取状态
    public final static String DIAN = IP + "getSubject2.do?content=json";
    //删除路径
    public final static String DELETEROUTE = IP+"deleteRoute.do?content=json";
}
