package farmer.compost.tasks;

public class CompostTaskMarker
{
}
