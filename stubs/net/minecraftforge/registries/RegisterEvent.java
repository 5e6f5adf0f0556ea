// Stand-in for Forge's RegisterEvent: the registration phase.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
