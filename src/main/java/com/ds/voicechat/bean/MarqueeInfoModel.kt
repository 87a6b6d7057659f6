package com.ds.voicechat.bean

/**
 * Every field starts as "" (giftMoney as 0), so fields that are never set read as empty, not null.
 */
class MarqueeInfoModel {
    /**
     * rtype : 2//是否携带声音
     * dsuid : 2//用户id
     * name : xxxx
     * headimgurl : xxxx
     * pdsuid : 1//被赠用户id
     * pname : 用户名
     * pheadimgurl :
     * psex :
     * giftname : xxxxxx //礼物名称
     * gifturl : xxx  //动态图url
     * giftcount ://次数
     * img:xxx //礼物图片
     * path:xxx //路径 (如果path为空,则代表来自异常公告)
     * way: 0//送give 赠send 爆 explode 光剑
     * giftduration//礼物持续时间
     * action:0   //跳转的活动页面
     * gameid:1  //游戏id
     * roomid:10086 //游戏房间房号
     * giftMoney     //解析礼物数量
     *  giftcount    //解析动画播放个数
     * popupType    利好公告和异常公告的标志
     * gradelevel   //爱意等级
     * gradename    //等级昵称
     * sex//性别
     * bzImg   //礼物爆炸
     * grade//用户等级
     * rewardnum//奖励星球钻石
     *   sendnum  //送礼
     *   roomname //房间号   房间名  (前面包含房号)
     *   goodid  ID靓   类型
     *   way  ------1=游戏项目,提示我在哪个房间玩赢了
     *
     */

    var giftMoney = 0//  礼物数量
    var grade="" //用户等级
    var gradelevel="" //爱意等级
    var gradename="" //附加昵称
    var popupType = "" //  空/0+1 1d/5/50公告
    var bzImg = "" //爆炸图
    var sex = ""
    var content = "" //系统信息
    var rtype = ""//是否携带声音  ----用作跳转判断
    var dsuid = ""
    var name = ""
    var headimgurl = ""
    var pdsuid = ""
    var pname = ""
    var pheadimgurl = ""
    var psex = ""
    /**
     * giftcount is text while giftMoney is an Int, so numeric use of giftcount needs parsing.
     */
    var giftcount = ""
    var giftname = "" //礼物名
    var gifturl = ""
    var rewardnum = ""//奖励星球钻石
    var giftduration = ""//礼物时间
    var img = ""//礼物静图
    var gameid = ""
    var roomid = ""
    var goodid = "" //轮播靓号id--用作跳转
    var sendnum = ""//送礼
    var roomname = ""//房间号
    /**
     * roomname and roomName are separate properties; a value stored in one never shows up in the
     * other.
     */
    var roomName = ""//房间号
    var way = "" //送give 赠send 爆explode 光剑
    var path = "" //路径
    var action = ""//跳转的活动页面

}
