/*
 * When the underwater-spores option is on, finds the nearest ground item with the id in
 * intConstants[2] and, if it lies in the Fossil Island underwater region, interacts with it using
 * the one decrypted option string, returning true; otherwise it returns false. Both static tables
 * are filled once, when the class is initialised.
 */
package farmer.compost.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileItem;
import net.unethicalite.api.entities.TileItems;

@TaskDescriptor(
	name = "Picking up seaweed spores",
	priority = Integer.MAX_VALUE,
	blocking = true
)
public class PickSeaweedSporesTask extends Task
{
	private static String[] interactOptions;
	
	private final SquireFarmerConfig config;
	private static int[] intConstants;
	  static
	  {
	    // The integer table must be filled first, because initStrings reads the array size and the
	    // cipher mode from it; in the other order it would fail on a null array.
	    initIntConstants();
	    initStrings();
	  }
	  
	  private static boolean isNotNull(Object value)
	  {
	    return value != null;
	  }
	  
	  private static void initStrings()
	  {
	    // One slot, index 0, is the only option string used.
	    interactOptions = new String[intConstants[1]];
	    interactOptions[intConstants[0]] = decryptBlowfish("KNaNiSeVD8U=", "BfOrO");
	  }
	  
	  private static void initIntConstants()
	  {
	    intConstants = new int[4];
	    intConstants[0] = 0;
	    intConstants[1] = 1;
	    // seaweed spore item id
	    intConstants[2] = 21490;
	    // Cipher.DECRYPT_MODE
	    intConstants[3] = 2;
	  }	
	
	@Inject
	public PickSeaweedSporesTask( SquireFarmerConfig config)
	{
		this.config = config;
	}
	
	private static boolean notEquals(int first, int second)
	  {
	    return first != second;
	  }
	  
	  // Base64 text decrypted with Blowfish under the MD5 digest of the key string
	  private static String decryptBlowfish(String encrypted, String key)
	  {
	    try
	    {
	      // The key is the 16-byte MD5 digest of the key's UTF-8 bytes; "Blowfish" alone uses the
	      // provider's default mode and padding.
	      SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
	      Cipher cipher = Cipher.getInstance("Blowfish");
	      cipher.init(intConstants[3], keySpec);
	      return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    // On any exception the trace is printed and null comes back, so the stored option may be
	    // null.
	    return null;
	  }
	  
	  private static boolean isZero(int value)
	  {
	    return value == 0;
	  }
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean run()
	{
		// An unticked option maps to 0, so the task returns false without searching.
		if (isZero(config.fossil_island_underwaterSpores() ? 1 : 0))
	    {
	      return intConstants[0] != 0;
	    }
		
		TileItem seaweedSpores = TileItems.getNearest(new int[] { intConstants[2] });
		// Spores found outside that region id are ignored.
		if ((isNotNull(seaweedSpores)) && (!(notEquals(seaweedSpores.getWorldLocation().getRegionID(), PatchKey.FOSSIL_ISLAND_UNDERWATER.getRegionId()))))
	    {
			seaweedSpores.interact(interactOptions[intConstants[0]]);
	    	// This is the only path that returns true, after the interaction is issued.
	    	return intConstants[1] != 0;
	    }
	    return intConstants[0] != 0;
	}
}
