<?xml version="1.0" encoding="UTF-8"?>
<!--
  IVS report, step 2: the result file. It holds a <test path name status> (any root, any depth)
  for each run of a plan test: path the register's dotted path (an instance index such as
  [3] is left out), name the test's name, status pass or anything else for a failure.
  Gives <results> with a <result key="path:name" pass fail> per test run at least once.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <results>
      <xsl:for-each-group select="//test[@path][@name]" group-by="concat(replace(@path, '\[\d+\]', ''), ':', @name)">
        <result key="{current-grouping-key()}" pass="{count(current-group()[lower-case(@status) = 'pass'])}"
                fail="{count(current-group()[lower-case(@status) != 'pass'])}"/>
      </xsl:for-each-group>
    </results>
  </xsl:template>
</xsl:stylesheet>
