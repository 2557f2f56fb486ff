/*
 * Keeps a process-wide static registry of the protocol tree. The first lookup initializes the root
 * protocol from Protocols, which recursively initializes every child. During that pass each
 * class's actions are collected, parent links are recorded, and each class directly extending
 * FinalProtocol gets a complete stack assembled from the root down.
 */
package com.solviren.io.protocol.impl;

import com.solviren.io.protocol.Protocols;
import com.solviren.io.protocol.impl.actions.ProtocolAction;
import com.solviren.io.protocol.impl.actions.SwitchAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtocolKeeper {

	public static List<ProtocolAction> getProtocolStack(Class<? extends AbstractProtocol> protocolClass) {
		// The first lookup triggers initialization; the result is null for a class with no built
		// stack, such as a non-final one.
		checkInitialization();
		return protocolStacks.get(protocolClass);
	}

	private static void checkInitialization() {
		if (isInitialized == false) initialize();		
	}

	private static volatile boolean isInitialized = false;
	private static volatile boolean nowIsInitializing = false;
	private static Class<? extends AbstractProtocol> rootProtocolClass;


	public static synchronized void initialize() {
		// Synchronized and rechecked, so concurrent first lookups initialize once; isInitialized
		// is set only after all stacks exist.
		if (isInitialized == true) return;
		nowIsInitializing = true;		

		AbstractProtocol rootProtocol = getRootProtocol();

		rootProtocolClass = rootProtocol.getClass();

		rootProtocol.initialize();

		nowIsInitializing = false;
		isInitialized = true;
	}

	private static AbstractProtocol getRootProtocol() {
		return Protocols.getRootProtocol();
	}

	private static Map<Class<? extends AbstractProtocol>, List<ProtocolAction>> protocols = new HashMap<Class<? extends AbstractProtocol>, List<ProtocolAction>>();
	private static Map<Class<? extends AbstractProtocol>, List<ProtocolAction>> protocolStacks = new HashMap<Class<? extends AbstractProtocol>, List<ProtocolAction>>();
	private static Map<Class<? extends AbstractProtocol>, Class<? extends AbstractProtocol>> parents = new HashMap<Class<? extends AbstractProtocol>, Class<? extends AbstractProtocol>>();


	public static void addAction(Class<? extends AbstractProtocol> aClass, ProtocolAction action) {
		if (nowIsInitializing) {
			if (protocols.containsKey(aClass) == false) {
				protocols.put(aClass, new ArrayList<ProtocolAction>());
			}

			protocols.get(aClass).add(action);
		} else {
			throw new RuntimeException("Tried to add action while nowIsInitializing == false");
		}
	}

	public static void protocolFinishedInit(Class<? extends AbstractProtocol> aClass, Class<? extends AbstractProtocol> parent) {
		// Only direct FinalProtocol subclasses get a stack; intermediate classes keep just their
		// own action list.
		if (aClass.getSuperclass().equals(FinalProtocol.class)) {
			// walk from the final protocol up to the root, prepending each level's actions
			List<ProtocolAction> stack = new ArrayList<ProtocolAction>();
			Class<? extends AbstractProtocol> currentProtocol = aClass;
			Class<? extends AbstractProtocol> previousProtocol = null;

			// For a final class F whose parent is P, under root R: F's actions go in first. P's
			// are then prepended with P's switch retargeted to F, and R's with its switch
			// retargeted to P, giving the order R, P, F.
			while(isRoot(currentProtocol) == false) {
				addProtocolToStack(currentProtocol, previousProtocol, stack);
				previousProtocol = currentProtocol;
				currentProtocol = parents.get(currentProtocol);
			}

			addProtocolToStack(currentProtocol, previousProtocol, stack);

			protocolStacks.put(aClass, stack);		

		}
	}

	public static void setParent(Class<? extends AbstractProtocol> aClass, Class<? extends AbstractProtocol> parent) {
		// A class reachable through two switches fails here, so each class may sit under only one
		// parent.
		if (parents.containsKey(aClass)) throw new RuntimeException("parents already contains aClass during initialization (possible double initialization of the same class)" + aClass);
		parents.put(aClass, parent);		
	}

	private static void addProtocolToStack(Class<? extends AbstractProtocol> currentProtocol, Class<? extends AbstractProtocol> previousProtocol, List<ProtocolAction> stack) {
		List<ProtocolAction> newStack = protocols.get(currentProtocol);
		if (previousProtocol != null) {
			// the last action is the switch; point a copy of it at the child protocol
			SwitchAction switchAction = (SwitchAction)newStack.get(newStack.size() - 1);
			switchAction = switchAction.newClone();
			switchAction.setClientSwitch(previousProtocol);
			newStack.set(newStack.size() - 1, switchAction);
		}
		// Prepending keeps ancestors' actions ahead of descendants'; the action objects are
		// shared, not copied.
		stack.addAll(0, newStack);
	}

	private static boolean isRoot(Class<? extends AbstractProtocol> currentProtocol) {
		return currentProtocol == rootProtocolClass;
	}

	public static List<ProtocolAction> getProtocolActions(Class<? extends AbstractProtocol> aClass) {
		checkInitialization();	

		// Returns only the actions the class registered itself, or null if it registered none.
		return protocols.get(aClass);
	}

}
