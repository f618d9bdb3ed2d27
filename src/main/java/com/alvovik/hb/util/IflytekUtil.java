/*
 * Wraps an iflytek speech recognizer and its dialog for Mandarin dictation, set up for cloud
 * recognition, JSON results, punctuation and a saved wav recording. The two-argument factory
 * always builds a new instance and replaces the shared one. The no-argument factory returns the
 * shared one, or creates one whose recognizer and dialog are null if none exists yet. Parameters
 * are reset and applied again before each dialog is shown.
 */
package com.alvovik.hb.util;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.alvovik.hb.config.CommonConfig;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

/**
 * iflytek 工具类<br>
 * 适用于语音识别 输入内容
 * 
 * @ClassName IflytekUtil
 */
public class IflytekUtil {
	private static IflytekUtil mIflytekUtil;

	// 语音识别对象
	private SpeechRecognizer mIat;
	// 语音识别UI
	private RecognizerDialog mIatDialog;
	// 引擎类型
	private String mEngineType = SpeechConstant.TYPE_CLOUD;

	private IflytekUtil() {

	}

	private IflytekUtil(Context context, InitListener initListener) {
		mIat = SpeechRecognizer.createRecognizer(context, initListener);
		mIatDialog = new RecognizerDialog(context, initListener);
		setIflytekParam();
	}

	public void setIflytekParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// 设置语言
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				CommonConfig.FILE_PATH_BASE + "/msc" + "/iat.wav");
	}

	public static IflytekUtil getIflytekUtilInstance(Context context,
			InitListener initListener) {

		mIflytekUtil = new IflytekUtil(context, initListener);
		return mIflytekUtil;
	}

	public static IflytekUtil getIflytekUtilInstance() {
		if (mIflytekUtil == null) {
			mIflytekUtil = new IflytekUtil();
		}
		return mIflytekUtil;
	}

	public void showIatDialog(RecognizerDialogListener recognizerDialogListener ) {
		setIflytekParam();
		// 显示听写对话框
		mIatDialog.setListener( recognizerDialogListener );
		mIatDialog.show();
	}
	
	/**
	 * 向EditText指定光标位置插入字符串
	 * @param mEditText
	 * @param str
	 */
	public void setEdit(EditText mEditText, CharSequence str) {
		// getSelectionStart is -1 with no cursor; that case and a cursor at the end both append,
		// while cursor 3 in abcde inserts after abc.
		int index = mEditText.getSelectionStart();
		Editable edit = mEditText.getEditableText();
		// 如果index， 大于当前文本或表情字符串长度
		if (index < 0 || index >= edit.length()) {
			edit.append(str);
		} else {
			edit.insert(index, str);
		}
	}
}
