package com.ralbetor.ttp.view;

/**
 * 실행 액티비티 보조 객체
 */
class TTPActBaseHelper {
}
