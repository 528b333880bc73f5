package co.vellezo.offerwall.data

/**
 * View Item Set 정보
 * 1) View Item Set 제목바
 * 2) 제목
 * 3) 부제목
 * 4) 이미지
 * 5) 참여 버튼
 * 6) 이벤트 정보
 * 7) 이벤트 이미지
 * 8) 이벤트 상세정보
 * @param [titleBar] String? 필드(View Item Set 제목바)
 * @param [title] String? 필드(제목)
 * @param [subtitle] String? 필드(부제목)
 * @param [image] String? 필드(이미지)
 * @param [callToAction] String? 필드(참여 버튼)
 * @param [eventNotice] String? 필드(이벤트 정보)
 * @param [eventNoticeImage] String? 필드(이벤트 이미지)
 * @param [noticeDetail] String? 필드(이벤트 상세정보)
 */

public class ViewItemsInfo {
  /**
   * Every field starts as null and stays null until assigned, so readers must treat each one as
   * optional.
   */
  var titleBar: String? = null
  var title: String? = null
  var subtitle: String? = null
  var image: String? = null
  var callToAction: String? = null
  var eventNotice: String? = null
  var eventNoticeImage: String? = null
  var noticeDetail: String? = null
}
