package com.jalvario.android.mnote.component;

import android.provider.BaseColumns;

public final class MNoteDataBase {
	/**
	 * MNote 리스트 테이블
	 * @package final class MNoteList
	 */
	public static final class MNoteList implements BaseColumns {
		/**
		 * Table Name
		 */
		public static final String TABLE_NAME				= "MNOTE_LIST";
		
		/**
		 * 노트 제목
		 */
		public static final String NOTE_TITLE				= "note_title";
		
		/**
		 * 노트 파일
		 */
		public static final String NOTE_FILE				= "note_file";
		
		/**
		 * 섬네일
		 */
		public static final String THUMB_NAIL				= "thumbnail";
		
		/**
		 * 생성 일자
		 */
		public static final String CREATE_DATE			= "create_date";
		
		/**
		 * 업데이트 일자
		 */
		public static final String UPDATE_DATE			= "update_date";
		
		/**
		 * Default Sort Order
		 */
		public static final String DEFAULT_SORT_ORDER	= "sort_order ASC, update_date DESC";
		
		/**
		 * 정렬 순서
		 */
		public static final String SORT_ORDER			= "sort_order";
		
		/**
		 * 이전 정렬 순서 : 최근 순 정렬
		 */
		public static final String PREV_SORT_ORDER		= "_id DESC";
		
		/**
		 * 다음 정렬 순서
		 */
		public static final String NEXT_SORT_ORDER		= "";
		
		/**
		 * 이전 날짜 정렬 순서 : 최신 정렬
		 */
		public static final String PREV_SORT_DATE_ORDER		= "update_date DESC";
		
		/**
		 * 다음 날짜 정렬 순서 : 처음 정렬
		 */
		public static final String NEXT_SORT_DATE_ORDER		= "update_date ASC";
	};
	
	/**
	 * MNote 매뉴얼 마스터 테이블
	 * @package final class MNoteManualMaster
	 */
	public static final class MNoteManualMaster implements BaseColumns {
		/**
		 * Table Name
		 */
		public static final String TABLE_NAME				= "MNOTE_MANUAL_MS";
		
		/**
		 * 매뉴얼 제목
		 */
		public static final String MANUAL_TITLE				= "manual_title";
		
		/**
		 * 생성 일자
		 */
		public static final String CREATE_DATE			= "create_date";
		
		/**
		 * 업데이트 일자
		 */
		public static final String UPDATE_DATE			= "update_date";
		
		/**
		 * Default Sort Order
		 */
		public static final String DEFAULT_SORT_ORDER	= "sort_order ASC, update_date DESC";
		
		/**
		 * 정렬 순서
		 */
		public static final String SORT_ORDER			= "sort_order";
		
		/**
		 * 이전 정렬 순서 : 최근 순 정렬
		 */
		public static final String PREV_SORT_ORDER		= "_id DESC";
		
		/**
		 * 다음 정렬 순서
		 */
		public static final String NEXT_SORT_ORDER		= "";
		
		/**
		 * 이전 날짜 정렬 순서 : 최신 정렬
		 */
		public static final String PREV_SORT_DATE_ORDER		= "update_date DESC";
		
		/**
		 * 다음 날짜 정렬 순서 : 처음 정렬
		 */
		public static final String NEXT_SORT_DATE_ORDER		= "update_date ASC";
	};
	
	/**
	 * MNote 매뉴얼 디테일 테이블
	 * @package final class MNoteManualDetail
	 */
	public static final class MNoteManualDetail implements BaseColumns {
		/**
		 * Table Name
		 */
		public static final String TABLE_NAME				= "MNOTE_MANUAL_DT";
		
		/**
		 * 매뉴얼 마스터 테이블 Id
		 */
		public static final String PARENT_ID				= "parent_id";
		
		/**
		 * Manual File
		 */
		public static final String MANUAL_FILE				= "manual_file";
		
		/**
		 * 생성 일자
		 */
		public static final String CREATE_DATE			= "create_date";
		
		/**
		 * 업데이트 일자
		 */
		public static final String UPDATE_DATE			= "update_date";
		
		/**
		 * Default Sort Order
		 */
		public static final String DEFAULT_SORT_ORDER	= "sort_order ASC, update_date DESC";
		
		/**
		 * 정렬 순서
		 */
		public static final String SORT_ORDER			= "sort_order";
		
		/**
		 * 이전 정렬 순서 : 최근 순 정렬
		 */
		public static final String PREV_SORT_ORDER		= "parent_id DESC, _id DESC";
		
		/**
		 * 다음 정렬 순서
		 */
		public static final String NEXT_SORT_ORDER		= "";
		
		/**
		 * 이전 날짜 정렬 순서 : 최신 정렬
		 */
		public static final String PREV_SORT_DATE_ORDER		= "update_date DESC";
		
		/**
		 * 다음 날짜 정렬 순서 : 처음 정렬
		 */
		public static final String NEXT_SORT_DATE_ORDER		= "update_date ASC";
	};
	
}
