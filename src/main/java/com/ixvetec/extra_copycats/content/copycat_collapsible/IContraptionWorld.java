/*
 * Lets an implementer expose the Contraption it holds through one getter.
 */
package com.ixvetec.extra_copycats.content.copycat_collapsible;

import com.simibubi.create.content.contraptions.Contraption;

public interface IContraptionWorld {
    Contraption getContraption();
}
