package com.dallerio.remind.activity;

/**
 * 门诊就诊小结（消息类型18）：由消息中心打开，extras 与 RemindDetailActivity 相同
 * （title、time、contents、pid、authorityId）。内容 "18;姓名;科室;号别;pid;就诊日期;就诊号;时段;时间^消息id^pid^authorityId"
 * 由 RemindDetailActivity 的类型18处理：就诊诊断与处方均取自 getOutpDetail。
 */
public class OuptSummaryActivity extends RemindDetailActivity {
}
