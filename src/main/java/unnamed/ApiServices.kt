/*
 * Declares the client's HTTP API as a Retrofit interface in which every endpoint is a suspending
 * POST. Each one takes a string map, sends it as a form-encoded body and decodes the reply into a
 * Result wrapper around an endpoint-specific entity. Retrofit.create turns the interface into a
 * working implementation and resolves each relative path against the Retrofit base URL, so the
 * interface holds no state of its own. Callers invoke the methods from a coroutine, and any
 * ordering between calls is left to them.
 */
package unnamed

import com.telvelin.mp.model.bean.AddressListEntity
import com.telvelin.mp.model.bean.AgeEntity
import com.telvelin.mp.model.bean.AppEntity
import com.telvelin.mp.model.bean.BMDetailEntity
import com.telvelin.mp.model.bean.BMSucEntity
import com.telvelin.mp.model.bean.BMUserInfo
import com.telvelin.mp.model.bean.BMVideoEntity
import com.telvelin.mp.model.bean.BindEntity
import com.telvelin.mp.model.bean.BookEntity
import com.telvelin.mp.model.bean.CheckEntity
import com.telvelin.mp.model.bean.DJImgEntity
import com.telvelin.mp.model.bean.DmEntity
import com.telvelin.mp.model.bean.DownCodeEntity
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.LiveEntity
import com.telvelin.mp.model.bean.LogEntity
import com.telvelin.mp.model.bean.LogicDetailEntity
import com.telvelin.mp.model.bean.LogicListEntity
import com.telvelin.mp.model.bean.MainAccountEntity
import com.telvelin.mp.model.bean.MainInfoEntity
import com.telvelin.mp.model.bean.MainLogicEntity
import com.telvelin.mp.model.bean.ManArtEntity
import com.telvelin.mp.model.bean.MedalEntity
import com.telvelin.mp.model.bean.MineEntity
import com.telvelin.mp.model.bean.MotherEntity
import com.telvelin.mp.model.bean.MsgEntity
import com.telvelin.mp.model.bean.MyLogicEntity
import com.telvelin.mp.model.bean.PhoneEntity
import com.telvelin.mp.model.bean.ProvEntity
import com.telvelin.mp.model.bean.QuestEntity
import com.telvelin.mp.model.bean.RankEntity
import com.telvelin.mp.model.bean.RegNumEntity
import com.telvelin.mp.model.bean.ResourceEntity
import com.telvelin.mp.model.bean.SFPZEntity
import com.telvelin.mp.model.bean.ShareControEntity
import com.telvelin.mp.model.bean.StockEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.bean.StudyEntity
import com.telvelin.mp.model.bean.TKZCEntity
import com.telvelin.mp.model.bean.WMZWEntity
import com.telvelin.mp.model.bean.XLEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.bean.YqFriendEntity
import com.telvelin.mp.model.bean.ZUIEntity
import com.telvelin.mp.model.contract.MyLogicDetailEntity
import com.sylaren.baseui.bean.Result

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiServices {
    //获取全国地址列表
    @FormUrlEncoded
    @POST("v1/common/area-list")
    suspend fun reqAddressAreaListsync(@FieldMap map: Map<String, String>): Result<AddressListEntity>

    //主页
    @FormUrlEncoded
    @POST("v1/home/index")
    suspend fun reqMainInfoAsync(@FieldMap map: Map<String, String>): Result<MainInfoEntity>

    //我的信息
    @FormUrlEncoded
    @POST("v1/user/my-info")
    suspend fun reqMineInfosync(@FieldMap map: Map<String, String>): Result<MineEntity>

    //发送找回密码验证码
    @FormUrlEncoded
    @POST("v1/sms/passwd")
    suspend fun reqForgetCodesync(@FieldMap map: Map<String, String>): Result<Empty>

    //重置密码
    @FormUrlEncoded
    @POST("v1/user-pass/reset-passwd")
    suspend fun reqResetPwdsync(@FieldMap map: Map<String, String>): Result<EmptyIntEntity>

    //发送注册短信
    @FormUrlEncoded
    @POST("v1/sms/sms-register")
    suspend fun reqPhoneCodesync(@FieldMap map: Map<String, String>): Result<Empty>

    //注册
    @FormUrlEncoded
    @POST("v1/login/register")
    suspend fun reqRegsync(@FieldMap map: Map<String, String>): Result<LogEntity>

    //密码登录
    @FormUrlEncoded
    @POST("v1/login/pass-login")
    suspend fun reqLogsync(@FieldMap map: Map<String, String>): Result<LogEntity>

    //一键登录
    @FormUrlEncoded
    @POST("v1/login/jg-quick-login")
    suspend fun reqOneLogsync(@FieldMap map: Map<String, String>): Result<LogEntity>

    //判断是否设置密码
    @FormUrlEncoded
    @POST("v1/user-pass/have-pass")
    suspend fun reqIsSetPwdsync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //设置密码
    @FormUrlEncoded
    @POST("v1/user-pass/set-passwd")
    suspend fun reqSetPwdsync(@FieldMap map: Map<String, String>): Result<EmptyIntEntity>

    /**
     * Posts to v1/article/man-up and decodes into ManArtEntity, the same payload type as the next
     * method. Code that renders one response can therefore render the other, and changing that
     * entity affects both endpoints.
     */
    @FormUrlEncoded
    @POST("v1/article/man-up")
    suspend fun reqManArtsync(@FieldMap map: Map<String, String>): Result<ManArtEntity>

    /**
     * Counterpart of the previous method against v1/article/man. It shares ManArtEntity, so the
     * two differ only by path and by the fields the caller puts into the map.
     */
    @FormUrlEncoded
    @POST("v1/article/man")
    suspend fun reqHotArtsync(@FieldMap map: Map<String, String>): Result<ManArtEntity>

    //分享管控
    @FormUrlEncoded
    @POST("v1/common/share")
    suspend fun reqShareControllersync(@FieldMap map: Map<String, String>): Result<ShareControEntity>

    /**
     * Posts to v1/book/sex-data and decodes a RegNumEntity. No other method in the interface
     * returns that type, so this is the only place here where that entity is produced.
     */
    @FormUrlEncoded
    @POST("v1/book/sex-data")
    suspend fun reqTotalNumsync(@FieldMap map: Map<String, String>): Result<RegNumEntity>

    //邀请列表
    @FormUrlEncoded
    @POST("v1/invite/invite-record")
    suspend fun reqYqFriendListsync(@FieldMap map: Map<String, String>): Result<YqFriendEntity>

    //修改用户信息
    @FormUrlEncoded
    @POST("v1/user/update-info")
    suspend fun reqEditPerInfosync(@FieldMap map: Map<String, String>): Result<EmptyIntEntity>

    //修改登录密码
    @FormUrlEncoded
    @POST("v1/user-pass/upd-passwd")
    suspend fun reqEditLogPwdsync(@FieldMap map: Map<String, String>): Result<EmptyIntEntity>

    /**
     * Posts to v1/video/king and decodes a WMZWEntity, a type no other method uses. Like the rest,
     * it forwards the map entries unchanged as the form body, so any required field names must be
     * supplied by the caller.
     */
    @FormUrlEncoded
    @POST("v1/video/king")
    suspend fun reqWMZWsync(@FieldMap map: Map<String, String>): Result<WMZWEntity>

    /**
     * Posts to v1/team/add-zero and returns BMSucEntity, as does the v1/team/add-parent method
     * further down. Both add endpoints under v1/team therefore feed the same result handling, and
     * a change to that entity affects both.
     */
    @FormUrlEncoded
    @POST("v1/team/add-zero")
    suspend fun reqHouBmsync(@FieldMap map: Map<String, String>): Result<BMSucEntity>

    //通过邀请码获取手机号
    @FormUrlEncoded
    @POST("v1/invite/get-mobile-by-code")
    suspend fun reqCodeChangePhonesync(@FieldMap map: Map<String, String>): Result<PhoneEntity>

    //用户身份验证码校验
    @FormUrlEncoded
    @POST("v1/sms/user-verify")
    suspend fun reqSfYzCodesync(@FieldMap map: Map<String, String>): Result<Empty>

    //取消注销
    @FormUrlEncoded
    @POST("v1/login/exit-cancel")
    suspend fun reqFqZxsync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //默认团队数据
    @FormUrlEncoded
    @POST("v1/team/default-team-data")
    suspend fun reqSFPZsync(@FieldMap map: Map<String, String>): Result<SFPZEntity>

    //直播列表
    @FormUrlEncoded
    @POST("v1/study/live-list")
    suspend fun reqLiveListsync(@FieldMap map: Map<String, String>): Result<List<LiveEntity>>

    //获取阿里云临时凭证
    @FormUrlEncoded
    @POST("v1/upload/sts-token")
    suspend fun reqStstokensync(@FieldMap map: Map<String, String>): Result<StsTokenEntity>

    //资料下载
    @FormUrlEncoded
    @POST("v1/download/list")
    suspend fun reqResourceDownsync(@FieldMap map: Map<String, String>): Result<ResourceEntity>

    //退出登录
    @FormUrlEncoded
    @POST("v1/user/logout")
    suspend fun reqLogOutsync(@FieldMap map: Map<String, String>): Result<Empty>

    //发送验证码登录短信
    @FormUrlEncoded
    @POST("v1/sms/sms-login")
    suspend fun reqLogPhoneCodesync(@FieldMap map: Map<String, String>): Result<Empty>

    //验证码登录
    @FormUrlEncoded
    @POST("v1/login/sms-login")
    suspend fun reqYzmsync(@FieldMap map: Map<String, String>): Result<LogEntity>

    //检查是否开启短信登录
    @FormUrlEncoded
    @POST("v1/login/is-sms-open")
    suspend fun reqSmsOpensync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //投票
    @FormUrlEncoded
    @POST("v1/diagram/vote")
    suspend fun reqZansync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //申请注销
    @FormUrlEncoded
    @POST("v1/user/apply-exit")
    suspend fun reqZxSqsync(@FieldMap map: Map<String, String>): Result<Empty>

    //注销检查
    @FormUrlEncoded
    @POST("v1/login/exit-check")
    suspend fun reqZxChecksync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //注销密码验证
    @FormUrlEncoded
    @POST("v1/login/exit-verify-pass")
    suspend fun reqZxYzsync(@FieldMap map: Map<String, String>): Result<Empty>

    //城市列表
    @FormUrlEncoded
    @POST("v1/book/city-list")
    suspend fun reqProvListsync(@FieldMap map: Map<String, String>): Result<List<ProvEntity>>

    //留言列表
    @FormUrlEncoded
    @POST("v1/book/pop-list")
    suspend fun reqDmListsync(@FieldMap map: Map<String, String>): Result<List<DmEntity>>

    //留言发送
    @FormUrlEncoded
    @POST("v1/book/pop-send")
    suspend fun reqSendDmsync(@FieldMap map: Map<String, String>): Result<EmptyIntEntity>

    //年龄选择
    @FormUrlEncoded
    @POST("v1/book/age-list")
    suspend fun reqAgeListsync(@FieldMap map: Map<String, String>): Result<List<AgeEntity>>

    //登记
    @FormUrlEncoded
    @POST("v1/book/book")
    suspend fun reqDjOperatesync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //编辑登记信息
    @FormUrlEncoded
    @POST("v1/book/book-info-modify")
    suspend fun reqEditDjOperatesync(@FieldMap map: Map<String, String>): Result<EmptyIntEntity>

    //确认登记
    @FormUrlEncoded
    @POST("v1/book/book-confirm")
    suspend fun reqSureDjAsync(@FieldMap map: Map<String, String>): Result<DJImgEntity>

    //邀请好友
    @FormUrlEncoded
    @POST("v1/invite/invite")
    suspend fun reqYqCodesync(@FieldMap map: Map<String, String>): Result<YqCodeEntity>

    //邀请提示
    @FormUrlEncoded
    @POST("v1/invite/get-invite-tips")
    suspend fun reqYqSzTssync(@FieldMap map: Map<String, String>): Result<ZUIEntity>

    //下载链接
    @FormUrlEncoded
    @POST("v1/invite/down-link")
    suspend fun reqDownCodesync(@FieldMap map: Map<String, String>): Result<DownCodeEntity>

    //奖章列表
    @FormUrlEncoded
    @POST("v1/medal/my-medal")
    suspend fun reqMedalListsync(@FieldMap map: Map<String, String>): Result<MedalEntity>

    //逻辑列表
    @FormUrlEncoded
    @POST("v1/diagram/list")
    suspend fun reqLogicListsync(@FieldMap map: Map<String, String>): Result<LogicListEntity>

    //逻辑详情
    @FormUrlEncoded
    @POST("v1/diagram/detail")
    suspend fun reqLogicDetailsync(@FieldMap map: Map<String, String>): Result<LogicDetailEntity>

    //评分
    @FormUrlEncoded
    @POST("v1/diagram/mark")
    suspend fun reqLogicScoresync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //逻辑主页
    @FormUrlEncoded
    @POST("v1/diagram/index")
    suspend fun reqLogicMainsync(@FieldMap map: Map<String, String>): Result<MainLogicEntity>

    //新增逻辑问答
    @FormUrlEncoded
    @POST("v1/diagram/add")
    suspend fun reqPubLogicsync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //删除逻辑问答
    @FormUrlEncoded
    @POST("v1/diagram/delete")
    suspend fun reqDelLogicsync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //获取我的问答
    @FormUrlEncoded
    @POST("v1/diagram/my-list")
    suspend fun reqMyLogicsync(@FieldMap map: Map<String, String>): Result<MyLogicEntity>

    //获取我的问答详情
    @FormUrlEncoded
    @POST("v1/diagram/my-detail")
    suspend fun reqMyLogicDetailsync(@FieldMap map: Map<String, String>): Result<MyLogicDetailEntity>

    //提交建议
    @FormUrlEncoded
    @POST("v1/common/advice")
    suspend fun reqQuestFksync(@FieldMap map: Map<String, String>): Result<EmptyEntity>

    //建议类型
    @FormUrlEncoded
    @POST("v1/common/advice-type")
    suspend fun reqQuestTypesync(@FieldMap map: Map<String, String>): Result<List<QuestEntity>>

    //主页消息
    @FormUrlEncoded
    @POST("v1/notice/tips")
    suspend fun reqMsgTipssync(@FieldMap map: Map<String, String>): Result<MainInfoEntity.NoticeItem>

    //消息列表
    @FormUrlEncoded
    @POST("v1/notice/list")
    suspend fun reqMsgListsync(@FieldMap map: Map<String, String>): Result<MsgEntity>

    //全部已读
    @FormUrlEncoded
    @POST("v1/notice/read-all")
    suspend fun reqAllReadMsgsync(@FieldMap map: Map<String, String>): Result<EmptyIntEntity>

    //绑定邀请
    @FormUrlEncoded
    @POST("v1/invite/invite-bind")
    suspend fun reqBindYqsync(@FieldMap map: Map<String, String>): Result<BindEntity>

    //母亲杯详情
    @FormUrlEncoded
    @POST("v1/study/mother")
    suspend fun reqMotherListsync(@FieldMap map: Map<String, String>): Result<MotherEntity>

    // 检测用户
    @FormUrlEncoded
    @POST("v1/diagram/check-user")
    suspend fun reqChecksync(@FieldMap map: Map<String, String>): Result<CheckEntity>

    // 团队详情
    @FormUrlEncoded
    @POST("v1/team/detail")
    suspend fun reqBmDetailsync(@FieldMap map: Map<String, String>): Result<BMDetailEntity>

    //团队视频列表
    @FormUrlEncoded
    @POST("v1/team/video-list")
    suspend fun reqBmVideosync(@FieldMap map: Map<String, String>): Result<BMVideoEntity>

    //团队公共视频
    @FormUrlEncoded
    @POST("v1/team/common-video")
    suspend fun reqBmXzVideosync(@FieldMap map: Map<String, String>): Result<BMVideoEntity>

    // 排名
    @FormUrlEncoded
    @POST("v1/team/rank-list")
    suspend fun reqRanksync(@FieldMap map: Map<String, String>): Result<RankEntity>

    // 视频列表
    @FormUrlEncoded
    @POST("v1/video/study")
    suspend fun reqStudysync(@FieldMap map: Map<String, String>): Result<StudyEntity>

    // 书单列表
    @FormUrlEncoded
    @POST("v1/study/book-list")
    suspend fun reqZdBookssync(@FieldMap map: Map<String, String>): Result<List<BookEntity>>

    // 听单列表
    @FormUrlEncoded
    @POST("v1/study/note-list")
    suspend fun reqZdNotessync(@FieldMap map: Map<String, String>): Result<List<BookEntity>>

    // 学历列表
    @FormUrlEncoded
    @POST("v1/team/get-education")
    suspend fun reqStudyListsync(@FieldMap map: Map<String, String>): Result<XLEntity>

    /**
     * Second method returning BMSucEntity, against v1/team/add-parent. Keep its expectations in
     * step with the add-zero method above, since both decode into the same type.
     */
    @FormUrlEncoded
    @POST("v1/team/add-parent")
    suspend fun reqStudyBmsync(@FieldMap map: Map<String, String>): Result<BMSucEntity>

    /**
     * Posts to v1/video/sky and decodes TKZCEntity. The v1/video prefix is shared with the king
     * and study endpoints, but each of the three decodes into its own entity type, so their
     * responses are not interchangeable.
     */
    @FormUrlEncoded
    @POST("v1/video/sky")
    suspend fun reqTKZCsync(@FieldMap map: Map<String, String>): Result<TKZCEntity>

    // app版本更新
    @FormUrlEncoded
    @POST("v1/common/version")
    suspend fun reqUpdateInfoAsync(@FieldMap map: Map<String, String>): Result<AppEntity>

    /**
     * Posts to v1/user-account/unlock and decodes EmptyIntEntity. Several update-style methods
     * here return the same type, including the password reset, set and change calls, the profile
     * edit and read-all, so its result can be handled the same way as theirs.
     */
    @FormUrlEncoded
    @POST("v1/user-account/unlock")
    suspend fun reqAccountJssync(@FieldMap map: Map<String, String>): Result<EmptyIntEntity>

    // 我的账户首页
    @FormUrlEncoded
    @POST("v1/user-account/index")
    suspend fun reqAccountMainsync(@FieldMap map: Map<String, String>): Result<MainAccountEntity>

    //股权记录
    @FormUrlEncoded
    @POST("v1/user-account/bill-stock")
    suspend fun reqGqJsStocksync(@FieldMap map: Map<String, String>): Result<StockEntity>

    /**
     * Posts to v1/user-account/bill-thq and decodes StockEntity, the same type as the bill-stock
     * method above. Both bill listings therefore share one entity and one decoding path, and a
     * field added for one appears on the other.
     */
    @FormUrlEncoded
    @POST("v1/user-account/bill-thq")
    suspend fun reqThqJlsync(@FieldMap map: Map<String, String>): Result<StockEntity>

    // 账户信息
    @FormUrlEncoded
    @POST("v1/user/info")
    suspend fun reqBmUserInfosync(@FieldMap map: Map<String, String>): Result<BMUserInfo>

}
