/*
 * Keeps bounded undo and redo histories of reflective calls, each entry a target, a Method and its
 * arguments replayed with Method.invoke. prepareWithInvocationTarget records onto the undo stack
 * while the current action name equals the main name, and onto the redo stack while it equals the
 * alternate name. undo() switches to the alternate name and redo() to the main name before
 * invoking, so a replayed method that records its own inverse feeds the opposite stack. Entries
 * leaving a stack hand their arguments to the stack clear handler, and undo, redo and clearHistory
 * notify an optional Handler.
 */
package com.jalvario.android.mnote.component;

import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

public class MNoteUndoManager {
	
	/**
	 * Message codes sent through sendEmptyMessage after an undo, a redo and clearHistory
	 * respectively.
	 */
	public static final int ACTION_UNDO_NOTIFY = 240;
	public static final int ACTION_REDO_NOTIFY = 242;
	public static final int ACTION_CLEAR_NOTIFY = 244;
	
	/**
	 * Interface for undo manager stack clear handler.
	 * */
	public interface MNoteUndoManagerStackClearHandler {
		
		public void onRequestCleansingArgumentsObject(Object[] arguments);
	}
	
	/**
	 * One recorded call; its fields are nulled once its arguments have been handed to the clear
	 * handler, so the entry no longer holds the target.
	 */
	private class UndoAction 
	{
		private Object target = null;
		private Method method = null;
		private Object[] arguments = null;
		
		public UndoAction(Object target, Method method, Object[] arguments)
		{
			this.target = target;
			this.method = method;
			this.arguments = arguments;
		}
	}
	
	// stack objects.
	private Stack<UndoAction> undoStack = null;
	private Stack<UndoAction> redoStack = null;
	
	private Handler notifyHandler = null;
	
	// action levels.
	private int undoLevel = 3;	
	/**
	 * currentActionName is compared with these two to choose the stack in
	 * prepareWithInvocationTarget; a name matching neither makes recording do nothing.
	 */
	private String mainActionName = null;
	private String alternateActionName = null;
	private String currentActionName = null;			
	private MNoteUndoManagerStackClearHandler stackClearHandler = null; // stack clear handler.
	
	/**
	 * constructor.
	 * */
	public MNoteUndoManager(MNoteUndoManager.MNoteUndoManagerStackClearHandler undoManagerStackClearHandler, String mainActionName, String prepareActionName)
	{
		this.stackClearHandler = undoManagerStackClearHandler;
		this.mainActionName = mainActionName;
		this.alternateActionName = prepareActionName;
		this.currentActionName = this.mainActionName;
		
		this.undoStack = new Stack<UndoAction>();
		this.redoStack = new Stack<UndoAction>();
	}
	
	/**
	 * send undo data to ui.
	 * */
	private final void sendUndoNotify()
	{
		if(this.notifyHandler != null)
			this.notifyHandler.sendEmptyMessage(MNoteUndoManager.ACTION_UNDO_NOTIFY);
	}
	
	/**
	 * send redo notification data to ui.
	 * */
	private final void sendRedoNotify()
	{
		if(this.notifyHandler != null)
			this.notifyHandler.sendEmptyMessage(MNoteUndoManager.ACTION_REDO_NOTIFY);
	}
	
	/**
	 * send clear notification data to ui.
	 * */
	private final void sendClearNotify()
	{
		if(this.notifyHandler != null)
			this.notifyHandler.sendEmptyMessage(MNoteUndoManager.ACTION_CLEAR_NOTIFY);
	}
	
	/**
	 * possibility of redo-list
	 * */
	public boolean canRedo()
	{
		return (redoStack.size() > 0);
	}
	
	/**
	 * possibility of undo-list.
	 * */
	public boolean canUndo()
	{
		return (undoStack.size() > 0);
	}

	/**
	 * clear all array elements of redo-stack, undo-stack.
	 * */
	public void clearHistory()
	{
		// Empties both stacks, handing each entry's arguments to the clear handler, then sends
		// ACTION_CLEAR_NOTIFY even when both were already empty.
		UndoAction undoCmd = null;
		
		while(undoStack.empty() == false) 
		{
			undoCmd = undoStack.pop();
			this.stackClearHandler.onRequestCleansingArgumentsObject(undoCmd.arguments);
			
			undoCmd.target = null;
			undoCmd.method = null;
			undoCmd.arguments = null;
		}
		
		while(redoStack.empty() == false)
		{
			undoCmd = redoStack.pop();
			this.stackClearHandler.onRequestCleansingArgumentsObject(undoCmd.arguments);
			
			undoCmd.target = null;
			undoCmd.method = null;
			undoCmd.arguments = null;
		}
		
		redoStack.clear();
		undoStack.clear();
		
		this.sendClearNotify();
	}
	
	/**
	 * finalize object.
	 * */
	@Override
	protected void finalize() throws Throwable {
		
		UndoAction undoCmd = null;
		
		while(undoStack.empty() == false) 
		{
			undoCmd = undoStack.pop();
			this.stackClearHandler.onRequestCleansingArgumentsObject(undoCmd.arguments);
			
			undoCmd.target = null;
			undoCmd.method = null;
			undoCmd.arguments = null;
		}
		
		while(redoStack.empty() == false)
		{
			undoCmd = redoStack.pop();
			this.stackClearHandler.onRequestCleansingArgumentsObject(undoCmd.arguments);
			
			undoCmd.target = null;
			undoCmd.method = null;
			undoCmd.arguments = null;
		}
		
		undoStack.clear();
		redoStack.clear();
		
		notifyHandler = null;
		undoStack = null;
		redoStack = null;
		
		mainActionName = null;
		alternateActionName = null;
		currentActionName = null;
		
		stackClearHandler = null;
	}
	
	/**
	 * return object length of redo stack.
	 * */
	public int getRedoCount()
	{
		return redoStack.size();
	}
	
	/**
	 * return object count of undo stack.
	 * */
	public int getUndoCount()
	{
		return undoStack.size();
	}
	
	/**
	 * prepare undo action.
	 * */
	public void prepareWithInvocationTarget(Object target, Method method, Object[] arguments)
	{
		if(this.currentActionName.equals(this.mainActionName))
		{
			// Index 0 is the bottom, oldest entry: with undoLevel 3 and stack [a,b,c], recording d
			// evicts a, giving [b,c,d]. Only one entry is evicted per call, so a stack already
			// above a lowered cap keeps its size.
			if(undoStack.size() >= undoLevel)
			{
				UndoAction undoCmd = undoStack.get(0);
				this.stackClearHandler.onRequestCleansingArgumentsObject(undoCmd.arguments);
				
				undoCmd.target = null;
				undoCmd.method = null;
				undoCmd.arguments = null;
				undoStack.remove(0);
			}
		
			undoStack.push(new UndoAction(target, method, arguments));
		}
		else if(this.currentActionName.equals(this.alternateActionName))
		{
			if(redoStack.size() >= undoLevel)
			{
				UndoAction undoCmd = redoStack.get(0);
				this.stackClearHandler.onRequestCleansingArgumentsObject(undoCmd.arguments);
			
				undoCmd.target = null;
				undoCmd.method = null;
				undoCmd.arguments = null;
				redoStack.remove(0);
			}
		
			redoStack.push(new UndoAction(target, method, arguments));
		}
	}
	
	/**
	 * redo action in redo list.
	 * */
	public void redo() 
		throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		if(redoStack.size() > 0)
		{
			// Switching to the main name first sends any recording made by the invoked method to
			// the undo stack. If invoke throws, the entry is already popped, the name is already
			// switched and no notification is sent.
			this.currentActionName = this.mainActionName;
			
			UndoAction undoCmd = redoStack.pop();
			undoCmd.method.invoke(undoCmd.target, undoCmd.arguments);
			
			if(stackClearHandler != null)
			{
				this.stackClearHandler.onRequestCleansingArgumentsObject(undoCmd.arguments);
				
				undoCmd.target = null;
				undoCmd.method = null;
				undoCmd.arguments = null;
			}
			
			this.sendRedoNotify();
		}
	}
	
	/**
	 * set current action name.
	 * */
	public void setCurrentActionName(String actionName)
	{
		// Returning to the main name starts a new line of history, so every redo entry is
		// discarded; any other name only changes the stack that later recordings go to.
		if(this.mainActionName.equals(actionName))
		{
			UndoAction undoCmd = null;
			
			while(redoStack.empty() == false)
			{
				undoCmd = redoStack.pop();
				this.stackClearHandler.onRequestCleansingArgumentsObject(undoCmd.arguments);
				
				undoCmd.target = null;
				undoCmd.method = null;
				undoCmd.arguments = null;
			}
			
			redoStack.clear();
		}
		
		this.currentActionName = actionName;
	}
	
	/**
	 * set undo level.
	 * */
	public void setLevelOfUndo(int levelOfUndo)
	{
		// Checked only when the next call is recorded; existing entries are not trimmed here.
		this.undoLevel = levelOfUndo;
	}
	
	/**
	 * set handler that receives undo, redo and clear notifications.
	 * */
	public void setNotifyHandler(Handler serviceHandler) 
	{
		this.notifyHandler = serviceHandler;
	}
	
	/**
	 * undo action in undo list.
	 * */
	public void undo()
		throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		if(undoStack.size() > 0)
		{
			// Switching to the alternate name first sends any recording made by the invoked method
			// to the redo stack, and the name stays alternate until redo() or setCurrentActionName
			// changes it.
			this.currentActionName = this.alternateActionName;
			
			UndoAction undoCmd = undoStack.pop();
			undoCmd.method.invoke(undoCmd.target, undoCmd.arguments);
			
			if(stackClearHandler != null)
			{
				this.stackClearHandler.onRequestCleansingArgumentsObject(undoCmd.arguments);
				
				undoCmd.target = null;
				undoCmd.method = null;
				undoCmd.arguments = null;
			}
			
			this.sendUndoNotify();
		}
	}

	
}
