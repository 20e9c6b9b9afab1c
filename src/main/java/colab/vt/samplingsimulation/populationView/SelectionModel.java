/*
 * Picks a stratified random sample of trees. The area between the screen coordinates' minimum and
 * maximum is split into a grid of horizontal by vertical sections, and each tree is placed in a
 * section by its x and y attribute values. Up to a set number of trees is then drawn at random
 * from each section. The chosen trees are kept as bits in a BitSet, numbered by each tree's
 * position in the population's object list. Every grid or count setter, setPopulation and resample
 * redraw the whole selection from scratch, so the last call decides the result.
 */
package colab.vt.samplingsimulation.populationView;

import colab.vt.samplingsimulation.Model.Attribute;
import colab.vt.samplingsimulation.Model.ObjectInstance;
import colab.vt.samplingsimulation.Model.Population;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Random;

public class SelectionModel {
  private Population population;
  private ScreenCoordinates screenCoordinates;
  private TreeAttributeIndices treeAttributeIndices;  
  private int nrOfHorizontalSections = 1;
  private int nrOfVerticalSections = 1;
  private int nrOfSelectedTreesPerSection = 0;
  /**
   * Seeded from the clock, so each run draws a different sample.
   */
  private Random random = new Random(System.currentTimeMillis());
  /**
   * Bit n set means the n-th object of the population is selected. It starts empty and stays empty
   * until a setter or resample runs, because the constructor does not sample.
   */
  private BitSet selectedTrees = new BitSet();

  public SelectionModel(Population population, ScreenCoordinates screenCoordinates) {
    this.population = population;
    this.screenCoordinates = screenCoordinates;
    this.treeAttributeIndices = new TreeAttributeIndices(population);
  } 
  
  public String toString() {
    return "nrOfHorizontalSections=" + nrOfHorizontalSections + ",nrOfVerticalSections=" + nrOfVerticalSections + 
    ",nrOfSelectedTreesPerSection=" + nrOfSelectedTreesPerSection;
  }
  
  public Population getPopulation() {
    return population;
  }

  /**
   * The position attributes are looked up again before sampling, so a population without them
   * throws IllegalStateException here.
   */
  public void setPopulation(Population population) {
    this.population = population;
    treeAttributeIndices.setPopulation(population);
    clearTreeSelection();
    selectTrees();
  }

  public int getNrOfHorizontalSections() {
    return nrOfHorizontalSections;
  }

  public void setNrOfHorizontalSections(int nrOfHorizontalSections) {
    this.nrOfHorizontalSections = nrOfHorizontalSections;
    selectTrees();
  }

  public int getNrOfVerticalSections() {
    return nrOfVerticalSections;
  }

  public void setNrOfVerticalSections(int nrOfVerticalSections) {
    this.nrOfVerticalSections = nrOfVerticalSections;
    selectTrees();
  }

  public int getNrOfSelectedTreesPerSection() {
    return nrOfSelectedTreesPerSection;
  }

  public void setNrOfSelectedTreesPerSection(int nrOfSelectedTreesPerSection) {
    this.nrOfSelectedTreesPerSection = nrOfSelectedTreesPerSection;
    selectTrees();
  }

  public void setTreeSelected(int treeNr) {
    selectedTrees.set(treeNr);
  }
  
  public boolean isTreeSelected(int treeNr) {
    return selectedTrees.get(treeNr);
  }
  
  public void clearTreeSelection() {
    selectedTrees.clear();
  }
  
  private class Tree {
    int index;
    ObjectInstance treeObject;
    
    public Tree(int index, ObjectInstance treeObject) {
      this.index = index;
      this.treeObject = treeObject;
    }    
  }
  
  private void selectTrees() {
    clearTreeSelection();
    
    // Both arrays are indexed [horizontal section][vertical section], matching the h and v
    // computed for each tree below.
    int[][] nrOfSelectedTrees = new int[nrOfHorizontalSections][nrOfVerticalSections];
    @SuppressWarnings("unchecked")
    ArrayList<Tree>[][] treeLocations = new ArrayList[nrOfHorizontalSections][nrOfVerticalSections];
    for (int h=0;h<nrOfHorizontalSections;h++) {
      for (int x=0;x<nrOfVerticalSections;x++) {
        nrOfSelectedTrees[h][x] = 0;
        treeLocations[h][x] = new ArrayList<Tree>();
      }
    }
    
    double xMin = screenCoordinates.getXMin();
    // Example: xMin 0, xMax 100 and 4 sections give a step of 25, widened below to 25.000025. A
    // tree at x = 100 then gives 3.999996, floored to section 3, the last one, instead of 4.
    double xStep = (screenCoordinates.getXMax()-xMin)/nrOfHorizontalSections;
    double yMin = screenCoordinates.getYMin();
    double yStep = (screenCoordinates.getYMax()-yMin)/nrOfVerticalSections;
    
    // equals problems due to rounding. This corrects for it
    xStep += xStep*0.000001;
    yStep += yStep*0.000001;
    
    // i counts objects in iteration order and becomes the bit number of each tree, so bits line up
    // with population.getObjects().
    int i = 0;
    for (ObjectInstance treeObject : population.getObjects()) {
      Attribute xAttribute = treeObject.getAttributes().get(treeAttributeIndices.getXIndex());
      Attribute yAttribute = treeObject.getAttributes().get(treeAttributeIndices.getYIndex());
      double x = xAttribute.getDoubleValue();
      double y = yAttribute.getDoubleValue();
      
      int h = getNrOfSteps(x, xMin, xStep);
      int v = getNrOfSteps(y, yMin, yStep);
      
      treeLocations[h][v].add(new Tree(i, treeObject));
      
      i++;
    }
    
    for (int h=0;h<nrOfHorizontalSections;h++) {
      for (int x=0;x<nrOfVerticalSections;x++) {
        selectRandomTrees(treeLocations[h][x], nrOfSelectedTreesPerSection);
      }
    }
  }
  
  /**
   * Returns how many whole steps value lies above min. Example: value 37, min 0 and step 25.000025
   * give 1.48, floored to 1.
   */
  private int getNrOfSteps(double value, double min, double step) {
    return (int)Math.round(Math.floor((value-min)/step));
  }

  /**
   * Selects every tree when nr is at least the section's size, which also covers an empty section.
   * Otherwise it draws nr distinct trees without replacement by removing each picked index from
   * the candidates. Example: 5 trees and nr 2 pick one of 5, then one of the remaining 4.
   */
  private void selectRandomTrees(ArrayList<Tree> trees, int nr) {
    if (nr >= trees.size()) {
      for (Tree tree: trees) {
        setTreeSelected(tree.index);
      }
      return;
    }
    
    ArrayList<Integer> treeIndices = new ArrayList<Integer>();
    
    for (Tree tree: trees) {
      treeIndices.add(tree.index);
    }
    
    for (int i=0;i<nr;i++) {
      int select = random.nextInt(treeIndices.size());
      setTreeSelected(treeIndices.get(select));
      treeIndices.remove(select);
    }
    
  }

  public void resample() {
    selectTrees();
  }

  /**
   * Returns the model's own BitSet, so a later resample or setter call changes what a caller
   * already holds.
   */
  public BitSet getSelectedTrees() {
    return selectedTrees;
  }
  
  public int getNrOfSelectedTrees()  {
    return selectedTrees.cardinality();
  }
}
