package com.valtaren.spongycity.listener;

/**
 * 用于监听SketchGraphicsOverlay的监听接口
 * 
 */
public interface SketchGraphicsOverlayEventListener {

  /**
   * 此接口用于返回绘制完毕
   */
  void onDrawingFinished();

  /**
   * 此接口用于返回画笔changed事件（false的时候清除按钮disable）
   */
  void onClearStateChanged(boolean hasSketchGraphics);

  /**
   * 此接口用于返回restore事件（false的时候返回按钮disable）
   */
  void onUndoStateChanged(boolean canUndo);

  /**
   * 此接口用于返回redo事件（false的时候下一步按钮disable）
   */
  void onRedoStateChanged(boolean canRedo);
}
