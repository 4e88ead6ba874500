package com.prisalin.feedback.bridge;

import com.prisalin.ydh5.chooser.core.DFileChooserModule;

/**
 * 反馈页的文件选择（JS 名 feedback_fileChooser），与 hybridFileChooser 相同
 */
public class ChooseFileModule extends DFileChooserModule {
}
